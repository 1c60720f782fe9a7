/*
 * Writes two generated files from the repository's SDL objects: a flash description with [FD.x]
 * and [FV.x] sections (produceProjectFDF) and a C-style ROM layout table (produceROMLayout). Both
 * open the shared fdfWriter field, and the writer methods below append to it, so they can only run
 * inside one of those two calls. The FDF path writes every FD section first, then every FV section
 * with its attributes, apriori blocks and INF and !include statements, then rule includes. FV
 * blocks are ordered by sortFD_Area_by_Offset; FFS files and apriori blocks are ordered by
 * sortROMObjectBasedOnIndex, which combines numeric indexes, offsets and BEFORE/AFTER anchors.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.ElinkHelper;
import com.fennolio.aptio.tools.amisdl.objects.FDInfo;
import com.fennolio.aptio.tools.amisdl.objects.FFSFile;
import com.fennolio.aptio.tools.amisdl.objects.FVBlock;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.ROMLayoutConstants;
import com.fennolio.aptio.tools.amisdl.objects.ROMLayoutHelper;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses members inherited from OutputGenerator that are not declared here, such as sdlProcessor,
 * sdlLogger, newLine, lce, outputFileHeader, formatFilePath and checkIsOverridden. Per-run state
 * lives in instance fields (writtenFVs, index, peiList, dxeList), so output depends on what
 * earlier calls on the same instance have already written.
 */
public class FDFOutputGenerator  extends OutputGenerator
{
	/**
	 * Shared output for every write method. produceProjectFDF and produceROMLayout each replace it
	 * with a new writer on their target path and close it in their finally block. Calling a write
	 * method outside those two calls writes to a closed or missing writer.
	 */
	PrintWriter fdfWriter;
	ElinkHelper elinkHelper = new ElinkHelper();
	/**
	 * Used only by outputRuleStmt, to expand rule elinks into !include lines.
	 */
	ElinkOutputGenerator elinkOutputGenerator = null;
	/**
	 * Comma-separated names of apriori FFS files left out because no module type was found.
	 * populateVectorList resets it on every call, so after a referred FD area has been processed,
	 * the warning in outputAprioriScoping reports only that second list.
	 */
	String ffsWithNoModType= "";
	/**
	 * Apriori blocks for the FV being written. outputAprioriScoping replaces both vectors with new
	 * ones for each FV, populateVectorList fills them, and the APRIORI write loops read them.
	 */
	Vector <Object> peiList;
	Vector <Object> dxeList;
	
	/**
	 * Matches an @ followed by any run of non-whitespace, including an empty run, so find()
	 * succeeds on every line that contains an @. parseAndResolveMacros uses it to decide whether a
	 * line may hold placeholders.
	 */
	public static Pattern macroPattern = Pattern.compile("@\\S*");
	/**
	 * As a regex this is FIL followed by zero or more E, so find() also hits FILE inside longer
	 * words. A single hit marks the FILE block as seen for the rest of the template.
	 */
	private static Pattern filePattern = Pattern.compile("FILE*");
	/**
	 * Same form as filePattern: SECTIO followed by any number of N, found anywhere in a line.
	 */
	private static Pattern sectionPattern = Pattern.compile("SECTION*");
	/**
	 * Captures the first 0x or 0X literal together with its hex digits. The digit run may be
	 * empty, so a bare 0x also matches.
	 */
	private final static String HexValuePatternString = "(0(x|X)[0-9A-Fa-f]*)";
	/**
	 * Number of descriptors in the ROM layout. It is computed before the header because the header
	 * prints it as NUMBER_OF_ROM_AREA_DESCRIPTORS, and produceFVSection compares index with it to
	 * drop the comma after the last descriptor.
	 */
	private int numberOfRomArea = 0;

    /**
     * Running count of ROM layout descriptors, incremented in produceFVSection across all FDs of a
     * run.
     */
    private int index = 0;
	
	/**
	 * The super constructor receives the same repository, and the ElinkHelper and
	 * ElinkOutputGenerator are bound to it before any output method runs.
	 */
	public FDFOutputGenerator(AptioRepository aptioRepository)
	{
		super(aptioRepository);
		this.aptioRepository = aptioRepository;
		elinkHelper.initialize(aptioRepository);
		elinkOutputGenerator = new ElinkOutputGenerator(aptioRepository);
	}
	
	/****************************************************************************
	  outputTokenDefines
	****************************************************************************/
	private boolean outputTokenDefines(String section, boolean exclude) throws IOException
	{
		String sTokenDefines;
		boolean bdefinesection = false;
		
		// Emits one DEFINE per token and returns whether any was written, so the caller knows
		// whether to add a separating blank line. Tokens with flag 128, or without flag 4096, are
		// skipped. A token with a section is kept only when "its upper-cased section starts with
		// the prefix" differs from exclude. With ("FV.", false), FV sections get tokens such as
		// section "fv.main". With ("FV.", true), the FD section gets all the others. Tokens with
		// no section appear in both.
		for (Token token : aptioRepository.getTokens())
		{
			if (token.getFlagOption(128))
				continue;
			if (((!token.getFlagOption(4096))||
				 ((token.getSection() != null) && 
				 (token.getSection().toUpperCase().startsWith(section)) == exclude)))
			{
				continue;
			}
			sTokenDefines = "";
			// A token with no value still gets a DEFINE line, with an empty right-hand side.
			// Otherwise the value is resolved through sdlProcessor, with a description naming the
			// token passed along.
			if (token.getValue() == null)
				sTokenDefines = "DEFINE "+token.getName()+" = "+newLine;
			else
				sTokenDefines = "DEFINE "+token.getName()+" = "+
						    sdlProcessor.getTokenValue(
						    token.getValue(), -1, true,
						    " value in \""+token.getName()+"\" Token",
						    token.getSDLModel().getChild()) +
						    	newLine;
			fdfWriter.write(sTokenDefines);
			bdefinesection = true;
		}
		return bdefinesection;
	}

	/**
	 * Writes a SET guid.name = value line for each PCD that has flag 4096, is active and is not
	 * overridden, and returns whether any was written. The list is not filtered by FD, so every FD
	 * section repeats the same SET lines.
	 */
	private boolean outputPcdSet()
	{
		boolean bsetsection = false;
			
		for (Pcd pcd : aptioRepository.getPcd())
		{
			if((pcd.getFlagOption(4096)) && pcd.isActive())
			{
				if (!checkIsOverridden(pcd))
				{
					fdfWriter.write("SET "+pcd.getGuid()+"."+pcd.getName()+" = "+
										sdlProcessor.getTokenValue(pcd.getValue(), -1, true,
												" value in \""+pcd.getName()+"\" Pcd Object",
												pcd.getSDLModel().getChild()) +
										newLine);
					bsetsection = true;
				}
			}
		}
		return bsetsection;
	}

	
	/****************************************************************************
	  produceFDFFile
	****************************************************************************/
	boolean produceProjectFDF(String filePath)
	{
		boolean status=true;
		try
		{
			// Called before anything is written. The FV passes later read
			// ROMLayoutHelper.getFfsFileOptionalFD_AreaMap() to add FFS files that optionally
			// belong to an FV.
			ROMLayoutHelper.collect_FFSFile_With_Optional_FDArea(aptioRepository);
			fdfWriter = new PrintWriter(new FileWriter(new File(filePath)));
			
			outputFileHeader(fdfWriter,"#");
			
			List <FDInfo> fdInfoList = getActiveFDInfo();
			
			// Two separate loops, so all [FD.x] sections come before the first [FV.x] section.
			// writtenFVs limits an FV reached from several FDs to a single section.
			for (FDInfo fdInfo : fdInfoList)
				outputFDSection(fdInfo);

			for (FDInfo fdInfo : fdInfoList)
			{
				outputFVSection(fdInfo);
			}
			
			outputRuleStmt();
			outputFileHeader(fdfWriter,"#");
			
			fdfWriter.flush();
			fdfWriter.close();
		}
		catch (SDLProcessException e)
		{
			// Any failure leaves the partly written file on disk, sets the global error code to -1
			// and returns false. Only an SDLProcessException adds its file name and message to the
			// log. The finally block closes the writer again, which has no effect on a PrintWriter
			// that is already closed.
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(java.util.logging.Level.SEVERE, "PLATFORM_FDF file auto-generation failed!\n"+e.getFileName()+": "+e.getMessage());
			status=false;
		}
		catch (Exception e)
		{
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(java.util.logging.Level.SEVERE, "PLATFORM_FDF file auto-generation failed");
			status=false;
		}
		finally
		{
			if (fdfWriter != null)
				fdfWriter.close();
		}
		return status;
	}
	/**
	 * Names of the FV sections written so far; an FD area that every FD lists is written once.
	 */
	private Set<String> writtenFVs = new HashSet<String>();

	/**
	 * Writes one [FV.name] section per FV of this FD, in offset order. writtenFVs.add returns
	 * false for an upper-cased name already written, so a block listed by several FDs, such as a
	 * flag-8192 block with no FD name, appears once per instance. Within a section the order is:
	 * tag, FV. defines, attributes, FvNameGuid, apriori blocks, blank line, then INF and !include
	 * statements.
	 */
	private void outputFVSection(FDInfo fdInfo)throws Exception
	{
		Vector <Object> unsortedFVs = getActiveFvBlocks(fdInfo);
		Vector <Object> activeFVs = sortFD_Area_by_Offset(unsortedFVs);
        for (Object obj: activeFVs)
		{
			FVBlock fvBlock = (FVBlock)obj;
			// Write FV blocks that are exported or that are under an FD_AREA_SECTION
			if ((fvBlock.getFlagOption(4096) || (fvBlock.getFlagOption(8192))) && writtenFVs.add(fvBlock.getName().toUpperCase())) {

                writeSectionTag("FV", fvBlock.getName());
                outputTokenDefines("FV.", false);
				try {
					writeFVAttrAndAlign(fvBlock);

				} catch (SDLParseException e) {
                    // SDLUtil.getNumFromString can raise SDLParseException, as the catch in
                    // sortFD_AREAWithDefinedOffset shows. The FV name is logged here and the
                    // exception is rethrown, so produceProjectFDF fails the whole file.
                    ErrorHandler.getInstance().setLastErrorCode(-1);
                    sdlLogger.log(java.util.logging.Level.SEVERE, e.getLocalizedMessage() + " for " + ((FVBlock) obj).getName());
                    throw e;
				}
                writeFvGuid(fvBlock);
                outputAprioriScoping(fvBlock);
                fdfWriter.write(newLine);
                outputStmt(fvBlock);
            }
        }
        fdfWriter.write(newLine);
    }

	/**
	 * Statements for the FFS files assigned to this FV come first. When the FV names a referred FD
	 * area that exists, that area's FFS files follow, still filtered against this FV's name and
	 * exclude list.
	 */
	private void outputStmt(FVBlock fvBlock) throws Exception
    {
		FVBlock fvBlock_ref = null;
        Vector<Object> unsortedFFS = (Vector<Object>) getActiveFFS(fvBlock.getName());
        Vector<Object> activeFFS = (Vector<Object>) sortROMObjectBasedOnIndex(unsortedFFS);
        produceOutputStatements(activeFFS,fvBlock);
        if(fvBlock.getReferredFDArea()!=null)
            fvBlock_ref = getFVBlock(fvBlock.getReferredFDArea());
        if(fvBlock_ref!=null) {
            Vector<Object> unsortedFFS_ref = (Vector<Object>) getActiveFFS(fvBlock_ref.getName());
            Vector<Object> activeFFS_ref = (Vector<Object>) sortROMObjectBasedOnIndex(unsortedFFS_ref);
            produceOutputStatements(activeFFS_ref,fvBlock);
        }
    }

	/**
	 * outputINFStmt appends this FV's optional FFS files to the vector it receives. The FILE and
	 * option-ROM passes that follow therefore also see them, placed after the sorted entries in
	 * their unsorted order.
	 */
	private void produceOutputStatements(Vector <Object> activeFFS,FVBlock fvBlock) throws Exception
	{
		outputINFStmt(activeFFS, fvBlock);
        fdfWriter.write(newLine);
        outputFileStmt(activeFFS, fvBlock);
        outputRomFileStmt(activeFFS, fvBlock);

	}
	
	/**
	 * Handles each FFS file of this FV that carries an option-ROM template and is linked to at
	 * least one PCI device with flag 512 and a non-blank ROM file. The template is resolved into
	 * <projectRoot><outputDir>//<guid>.txt and an !include is written for it. The output directory
	 * is the path of the first active out register without flag 128 whose name ends with
	 * PLATFORM_FDF, or empty when none matches.
	 */
	private void outputRomFileStmt(Vector <Object> activeFFS, FVBlock fvBlock) throws Exception
	{
		PrintWriter writer = null;
		String outputDir = "";
		//Find the output directory of the PLATFORM_FDF out register
		for(OutRegister outRegister : aptioRepository.getOutRegisters())
		{
			if ((outRegister.isActive()) && (!outRegister.getFlagOption(128)))
			{
				if(outRegister.getName().endsWith("PLATFORM_FDF"))
				{
					outputDir = outRegister.getPath();
					break;
				}
			}
		}
		for(Object obj : activeFFS)
		{
			FFSFile ffsFile = (FFSFile) obj;
			if (ffsFile.getFvBlockName().equalsIgnoreCase(fvBlock.getName()) || !isExclude(ffsFile, fvBlock))
			{
				if((ffsFile.getOpRom() != null) && (!ffsFile.getOpRom().isEmpty()))
				{
					// One qualifying device is enough to emit the file. The SECTION expansion in
					// parseAndResolveMacros then uses every linked device whose ROM file is not
					// null.
					boolean bFound = false;
					List<PCIDevice> pciDevices = getPciDevices(ffsFile.getName());
					for(PCIDevice pciDevice : pciDevices){
						if(pciDevice.getFlagOption(512) && (pciDevice.getROMFile() != null) && (!pciDevice.getROMFile().trim().isEmpty())){
							bFound = true;
							break;
						}
					}
					if(bFound){
						String fileContents = parseAndResolveMacros(ffsFile.getOpRom(), ffsFile);
						// The file name uses the FFS file's GUID field as stored, without
						// resolving it through sdlProcessor. The same GUID is resolved when it is
						// substituted into the contents. FileWriter truncates, so each run
						// overwrites the file.
						String filePath = aptioRepository.getProjectRoot()+outputDir+"//"+ffsFile.getGuid()+".txt";
						File file = new File(filePath);
						if (!file.exists())
							file.createNewFile();
						
						FileWriter fw = new FileWriter(file);
						writer = new PrintWriter(fw);
						writer.write(fileContents);
						writer.close();
						
						String fileStmt = getFileStmt(outputDir+"//"+ffsFile.getGuid()+".txt", "");
						fdfWriter.write(fileStmt + newLine);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the active PCI devices whose trimmed FFS file name equals ffsFileName, ignoring
	 * case. A null or empty name gives an empty list.
	 */
	private List<PCIDevice> getPciDevices(String ffsFileName)
	{
		List<PCIDevice> pciDevices = new ArrayList<PCIDevice>();
		if ((ffsFileName != null) && (!ffsFileName.isEmpty()))
		{
			for(PCIDevice pciDevice : aptioRepository.getActivePciDeviceList())
			{
				if(pciDevice.getFFSFileName()!= null){
					if (ffsFileName.equalsIgnoreCase(pciDevice.getFFSFileName().trim()))
					{
						pciDevices.add(pciDevice);
					}
				}
			}
		}
		return pciDevices;
	}
	/**
	 * The flag test is the same one outputFVSection applies, so when called from there only the
	 * GUID check filters. A present GUID is resolved as a token and written as FvNameGuid.
	 */
	private void writeFvGuid(FVBlock fvBlock)
	{
		if ((fvBlock.getFlagOption(4096))||(fvBlock.getFlagOption(8192)))
		{
			if ((fvBlock.getGuid() != null) && !(fvBlock.getGuid().isEmpty())) 
			{
				fdfWriter.write("FvNameGuid = "+ sdlProcessor.getTokenValue(fvBlock.getGuid(), -1, true, "Guid of FD_AREA - "+
		                  fvBlock.getName(), fvBlock.getSDLModel().getChild())+newLine);
			}
		}
	}
	
	/**
	 * Writes an !include line for each FFS file in the list that is kept for this FV and has a
	 * FILE statement path.
	 */
	private void outputFileStmt(Vector <Object> activeFFS, FVBlock fvBlock) throws Exception
	{
		String fileStmt="";
        FFSFile ffsFile=null;
        getActiveFFS(fvBlock.getName());
        for(Object obj : activeFFS)
        {
			ffsFile = (FFSFile)obj;
			if(ffsFile.getFvBlockName().equalsIgnoreCase(fvBlock.getName()) 
					|| !isExclude(ffsFile, fvBlock))
			{
				if((ffsFile.getFileStmt() != null) && (!ffsFile.getFileStmt().isEmpty()))
				{
					fileStmt = getFileStmt(ffsFile.getFileStmt(), "");
					fdfWriter.write(fileStmt+newLine);
				}
			}
        }
	}
	
    /**
     * Writes a blank line, a #<name> Section comment and the [name.object] tag. An empty section
     * name writes nothing. Example: ("FV", "Main") gives #FV Section, then [FV.Main].
     */
    private void writeSectionTag(String sectionName, String objectName)
    {
    	if (sectionName != null && !sectionName.isEmpty())
    	{
    		writeComments(sectionName+" Section", "");
    		String tag = "["+sectionName+"."+objectName+"]"+newLine;
    		fdfWriter.write(tag);
    	}
    }

	/**
	 * Writes layout keys only for blocks with flag 4096 or 8192. NumBlocks is size / blockSize in
	 * integer division. Size 0x20000 with block size 0x1000 gives NumBlocks = 0x20. An Auto size
	 * becomes 0x00 and yields 0x0. A block size of zero makes the division throw
	 * ArithmeticException. Without a matching FDInfo, BlockSize and NumBlocks are left out, and
	 * ERASE_POLARITY can come only from the block or the default.
	 */
	private void writeFVAttrAndAlign(FVBlock fvBlock)
	{
		String fvAttr = "";
		String address = fvBlock.getAddress();
		
		//if FvBlock is under FD_Area or it is exported
		if(fvBlock.getFlagOption(4096) || (fvBlock.getFlagOption(8192)))
		{
			FDInfo fdInfo = (FDInfo)SDLProcessor.findInList(aptioRepository.getFDInfo(), fvBlock.getFdInfo()); 
			if(fdInfo != null)
			{
				String sizeStr = evalAutoSizeAndOffset(fvBlock, "Size",true);
				int size = SDLUtil.getNumFromString(sizeStr);
				int blkSize = SDLUtil.getNumFromString(sdlProcessor.getTokenValue(fdInfo.getBlockSize(), -1, true, 
													" \"blockSize\" Field of \""+fdInfo.getName()+"\" FDInfo Object", 
													fdInfo.getSDLModel().getChild()));
				fdfWriter.write("BlockSize = "+ String.format("0x%x", blkSize) + newLine);
				fdfWriter.write("NumBlocks = "+ String.format("0x%x",(int)(size/blkSize)) + newLine);
			}
				
			//address update
			if (address != null && (fvBlock.getFlagOption(4096)) && address.equalsIgnoreCase("Not memory mapped")) {
			} else if(address != null){
				// Reached unless a flag-4096 block says Not memory mapped. Decimal digits are
				// converted: "65536" becomes FvBaseAddress = 0x10000, and "1000" becomes 0x3e8
				// because the decimal test runs first. Text with a 0x prefix, an h suffix, or bare
				// hex is copied unchanged. Anything else, including token references, writes no
				// address. Each written address also adds FvForceRebase = TRUE.
				if(address.matches("^[0-9]+$")) {
					Integer num = Integer.parseInt(address);
					fdfWriter.write("FvBaseAddress = 0x".concat(Integer.toHexString(num)) + newLine);
					fdfWriter.write("FvForceRebase = TRUE" + newLine);
				}
				else if(address.matches("^[0][Xx][0-9a-fA-F]+$") || address.matches("^[0-9a-fA-F]+[h]+$") || address.matches("^[0-9a-fA-F]+$")) {
					fdfWriter.write("FvBaseAddress = " + fvBlock.getAddress() + newLine);
					fdfWriter.write("FvForceRebase = TRUE" + newLine);
				}
			}
				
			// A missing or empty alignment is written as FvAlignment = 1.
			if ((fvBlock.getAlignment() != null) && (!fvBlock.getAlignment().isEmpty()))
                fdfWriter.write("FvAlignment = "+fvBlock.getAlignment()+newLine);
			else if(fvBlock.getAlignment() == null || (fvBlock.getAlignment().isEmpty()))
				fdfWriter.write("FvAlignment = 1"+newLine);

			// Walks every fvAttributes entry except the last. ERASE_POLARITY takes the first
			// source present: the block's own attributes when any are specified, then the FDInfo
			// erase polarity compared as raw text with 0x01, then 1. Any other attribute is FALSE
			// only when the block specifies attributes and lacks this one, so a block with no
			// attributes gets all TRUE.
			for(int i=0; i < (int)ROMLayoutConstants.fvAttributes.length-1; i++)
			{
				if (ROMLayoutConstants.fvAttributes[i][0].equalsIgnoreCase("ERASE_POLARITY"))
				{
					// If there are attributes specified in the FD_Area_Section, prefer first priority to value specified for this flag in each of the FDAreaSection;
					if (fvBlock.isAttrSpecified())
					{
						fvAttr = fvAttr + ROMLayoutConstants.fvAttributes[i][0] + " = " + (fvBlock.checkAttribute(ROMLayoutConstants.fvAttributes[i][0])?"1":"0") + newLine;
					}
					// Next priority is for FD Info  Block
					else if (fdInfo != null && (fdInfo.getErasePolarity() != null && !fdInfo.getErasePolarity().isEmpty()))
					{
						fvAttr = fvAttr + ROMLayoutConstants.fvAttributes[i][0] + " = " + ((fdInfo.getErasePolarity().equalsIgnoreCase("0x01"))?"1":"0") + newLine;
					}
					// Default is ErasePolarity is 1.
					else
					{
						fvAttr = fvAttr + ROMLayoutConstants.fvAttributes[i][0] + " = 1" + newLine;
					}
				}
				else
				{
					
					fvAttr = fvAttr +ROMLayoutConstants.fvAttributes[i][0] + " = ";
  				 if(!fvBlock.checkAttribute(ROMLayoutConstants.fvAttributes[i][0]) && fvBlock.isAttrSpecified()) 
					fvAttr = fvAttr +"FALSE"+newLine;
				 else
					fvAttr = fvAttr +"TRUE"+newLine;   
				}
			}
			// Entries 13 and 14 of layoutAttributes are written straight from checkAttribute. An
			// unset entry gives FALSE, regardless of isAttrSpecified.
			for(int j=13; j < 15; j++)
			{
				fvAttr = fvAttr +ROMLayoutConstants.layoutAttributes[j][0] + " = ";
				if(fvBlock.checkAttribute(ROMLayoutConstants.layoutAttributes[j][0]))
					fvAttr = fvAttr +"TRUE"+newLine;
				else
					fvAttr = fvAttr +"FALSE"+newLine;
			}
				fdfWriter.write(fvAttr);
		}
		return;
	}
	
    /**
     * Builds the APRIORI blocks for one FV. Candidates are its assigned FFS files plus those that
     * optionally belong to it, sorted by index, followed by the sorted files of a referred FD
     * area. populateVectorList splits them into dxeList and peiList. Each list is sorted again by
     * apriori index when it holds more than one block. DXE is written before PEI, and an empty
     * list produces no block.
     */
    private void outputAprioriScoping(FVBlock fvBlock)throws Exception
    {
        //Collect ffsfiles under APRIORI DXE scoping
        Map <String,Vector<FFSFile>> ffsFileOptionalFD_AreaMap = ROMLayoutHelper.getFfsFileOptionalFD_AreaMap(); 
        Vector <FFSFile> ffsFile_UnderFV = ffsFileOptionalFD_AreaMap.get(fvBlock.getName());
        
        Vector <Object> unsortedFFS = (Vector<Object>)getActiveFFS(fvBlock.getName());
        if(ffsFile_UnderFV != null)
        	unsortedFFS.addAll(ffsFile_UnderFV);
        
        Vector <Object> activeFFS = (Vector<Object>) sortROMObjectBasedOnIndex(unsortedFFS);
        
        Vector <Object> unsortedFFS_ref = null;
        Vector <Object> activeFFS_ref = null;
        FVBlock fvBLock_ref = null;
        if(fvBlock.getReferredFDArea()!=null) {
            fvBLock_ref = getFVBlock(fvBlock.getReferredFDArea());
            if(fvBLock_ref!=null) {
                unsortedFFS_ref = (Vector<Object>) getActiveFFS(fvBLock_ref.getName());
                activeFFS_ref = (Vector<Object>) sortROMObjectBasedOnIndex(unsortedFFS_ref);
            }
        }
        
        peiList = new Vector <Object> ();
        dxeList = new Vector <Object> ();
        
        //Populating AprioriBlock
        populateVectorList(activeFFS,fvBlock);
        if(activeFFS_ref!=null)
            populateVectorList(activeFFS_ref,fvBlock);

        //Sorting the Vector List
        if(peiList.size()>1)
            peiList = (Vector <Object>)sortROMObjectBasedOnIndex(peiList);
        if(dxeList.size()>1)
            dxeList = (Vector <Object>)sortROMObjectBasedOnIndex(dxeList);
        
        //Producing Tags for Apriori DXE
        if (dxeList.size() > 0)
        {
            // Inside APRIORI DXE, all FILE statements come first in block order and only then all
            // INF lines, so a FILE-based entry never sits between INF entries. PEI blocks carry
            // only INF lines.
            fdfWriter.write(newLine+"APRIORI DXE {"+newLine);
            for(Object aprioriBlock: dxeList)
            {
                AprioriBlock aprBlock = (AprioriBlock)aprioriBlock;
                if(aprBlock.fileStmts!=null)
                    fdfWriter.write(""+aprBlock.fileStmts);	
            }
            for(Object aprioriBlock: dxeList)
            {
                AprioriBlock aprBlock = (AprioriBlock)aprioriBlock;
                fdfWriter.write(aprBlock.infList);	
            }
            fdfWriter.write("}"+newLine);	
        }

		if (peiList.size() > 0)
        {
            fdfWriter.write(newLine+"APRIORI PEI {"+newLine);
            for(Object aprioriBlock: peiList)
            {
                AprioriBlock aprBlock = (AprioriBlock)aprioriBlock;
                fdfWriter.write(aprBlock.infList);
            }
            fdfWriter.write("}"+newLine);
       
        }
		
        // Names files that had an INF component but no module type. The warning is logged once per
        // FV, after both lists, and holds only the names from the last populateVectorList call.
        if(!ffsWithNoModType.isEmpty())
        	sdlLogger.log(java.util.logging.Level.WARNING, "FFSFile(s) - "+ffsWithNoModType+
        										" are not included in the Apriori Scoping of \""+fvBlock.getName()+"\" FDArea,"+
        										" since ModuleType Field/ModuleType attribute in INFComponent Field of FFSFile object is empty");
    }


    /**
     * Looks up this FV's name in the file's exclude list, ignoring case; the list must not be
     * null. Callers keep a file when it is assigned to the FV or not excluded. Optional and
     * referred-area files therefore get through unless their exclude list names this FV.
     */
    private boolean isExclude(FFSFile ffsFile, FVBlock fvBlock) 
	{
		boolean bFound= false;
		Vector<String> excludeFDAreaList = ffsFile.getExcludeFDAreaList();
		for(String ExcludeFDArea: excludeFDAreaList)
		{
			if(ExcludeFDArea.equalsIgnoreCase(fvBlock.getName()))
			{
				bFound=true;
				break;
			}
		}
		return bFound;
	}

    /**
     * For each kept FFS file with a non-empty apriori index, builds an AprioriBlock holding that
     * index for sorting and the file for getINFComp. A block whose getAprioriType result is
     * neither DXE nor PEI is dropped. getINFStmt is called with no earlier statements, so INF text
     * is not de-duplicated here. A component that getINFStmt leaves out (library, skip-packaging,
     * other architecture) still joins the list with an empty line.
     */
    private void populateVectorList(Vector <Object> activeFFS, FVBlock fvBlock) throws Exception
    {
        String moduleType = "";
        ffsWithNoModType = "";
        AprioriBlock aprioriBlk;
        //Collect ffsfiles under APRIORI DXE scoping
        for(Object obj: activeFFS)
        {
            FFSFile ffsFile=(FFSFile)obj;
            if (ffsFile.getFvBlockName().equalsIgnoreCase(fvBlock.getName()) 
					|| !isExclude(ffsFile, fvBlock))
            {
                // Only FFS files with a non-empty apriori index and an INFComponent or a FILE_Stmt take part.
                // Their module type decides between the DXE and PEI lists. Any other type, or no
                // type, leaves the block out.
                if((ffsFile.getAprioriIndex() != null) && (!ffsFile.getAprioriIndex().isEmpty()))
                {
                    aprioriBlk = new AprioriBlock();
                    aprioriBlk.index = (ffsFile.getAprioriIndex());

                    if ((ffsFile.getInfComponent() != null) && (!ffsFile.getInfComponent().isEmpty())) 
                    {
                        moduleType = ROMLayoutHelper.getModuleType(ffsFile,aptioRepository);

                        if((moduleType!= null) && (!moduleType.isEmpty()))
                        {
                            aprioriBlk.type = ROMLayoutHelper.getAprioriType(moduleType);
                            aprioriBlk.infList = getINFStmt(ffsFile, "\t" ,"");
                            aprioriBlk.ffsFile=ffsFile;
                        }
                        else
                        {
                            if(!ffsWithNoModType.isEmpty())
                                ffsWithNoModType+=",";
                            ffsWithNoModType+=ffsFile.getName();
                        }
                        if(aprioriBlk.type != null)
                        {
                            if (aprioriBlk.type.equalsIgnoreCase("DXE"))
                                dxeList.add(aprioriBlk);
                            else if (aprioriBlk.type.equalsIgnoreCase("PEI"))
                                peiList.add(aprioriBlk);
                           }
                    }
                    else if ((ffsFile.getFileStmt() != null) && (!ffsFile.getFileStmt().isEmpty()))
                    {
                        // A file statement is listed in APRIORI DXE before the INF lines.
                        aprioriBlk.type = "DXE";
                        aprioriBlk.fileStmts = getFileStmt(ffsFile.getFileStmt(), "") + newLine;
                        aprioriBlk.infList = "";
                        aprioriBlk.ffsFile = ffsFile;
                        dxeList.add(aprioriBlk);
                    }
                }
            }
        }

    }
    /**
     * Places an object in sortedList by offset. Only an FVBlock with a defined offset, added to a
     * non-empty list, is ranked: it goes before the first entry whose defined offset is greater,
     * so equal offsets keep arrival order. Everything else is appended, including FFS files and
     * apriori blocks, which have no offset here. The hex digits after the two-character prefix are
     * parsed as an int, so 0x80000000 and above raise NumberFormatException, which is reported as
     * an overflow and rethrown as a plain Exception.
     */
    private Vector<Object> InsertTheObjByOffsetVal(Object romImageObj, Vector <Object> sortedList) throws Exception
    {

    	FVBlock fvBlock=null;
    	String strOfsetval= null;
        if ( romImageObj instanceof FVBlock)
        {
            fvBlock = (FVBlock)romImageObj;
            strOfsetval = evalAutoSizeAndOffset(fvBlock, "Offset",false);
        }
    	if(!sortedList.isEmpty() && strOfsetval!=null && !(strOfsetval.equalsIgnoreCase("Auto")) && !(strOfsetval.equalsIgnoreCase("Top_FV")) && !(romImageObj instanceof FFSFile))
    	{	
			Integer intvaltoinsert=0;
			try{
				intvaltoinsert = Integer.valueOf(strOfsetval.substring(2), 16); 				// hex to integer
			}
			catch(NumberFormatException nfe){
	        	ErrorHandler.getInstance().setLastErrorCode(-1);
	        	sdlLogger.log(java.util.logging.Level.SEVERE, "OverFlow Error occurred while parsing the Offset Field for the Object '"+ fvBlock.getName()+"' whose offset value is '" +fvBlock.getOffset()+"' "+ newLine);
				throw new Exception("Offset Value out of Range");
				}
			for(Object obj: sortedList)
			{
				FVBlock fvBlocktemp=(FVBlock)obj;
				if (!(fvBlocktemp.getOffset() == null)&& !(fvBlocktemp.getOffset().equalsIgnoreCase("Auto")) && !(fvBlocktemp.getOffset().equalsIgnoreCase("Top_FV")))
				{		
					String strOfsetvaltemp = evalAutoSizeAndOffset(fvBlocktemp, "Offset",false);
					Integer Valtemp = 0;
					try{
					Valtemp = Integer.valueOf(strOfsetvaltemp.substring(2), 16); 				// hex to integer
					}
					catch(NumberFormatException nfe){
			        	ErrorHandler.getInstance().setLastErrorCode(-1);
			        	sdlLogger.log(java.util.logging.Level.SEVERE, "OverFlow Error occurred while parsing the Offset Field for the Object '"+ fvBlocktemp.getName()+"' whose offset value is '" +fvBlocktemp.getOffset()+"' "+ newLine);
						throw new Exception("Offset Value out of Range");
						}
					if( Valtemp > intvaltoinsert)
					{
						int iNdex = sortedList.indexOf(obj);
						sortedList.insertElementAt(romImageObj, iNdex);
						return sortedList;			
					}
				}
			}
			sortedList.add(romImageObj);
			return sortedList;
    	}
		sortedList.add(romImageObj);
    	return sortedList;
    }
    
    /**
     * Orders FFS files or apriori blocks. First, sortFixedIndexType reorders the caller's vector
     * so numeric indexes lead in ascending order, and those objects start the result; the numbers
     * set relative order only. Unindexed objects then go through InsertTheObjByOffsetVal. Objects
     * with a BEFORE/AFTER index are placed next to their anchor when it is already in the result;
     * the rest wait for the retry loop. Example: objects indexed 3 (B), 1 and "BEFORE B" give [1,
     * BEFORE-B object, B].
     */
    private Vector <Object> sortROMObjectBasedOnIndex(Vector <Object> objectList) throws Exception
    {
    	//sort based on BEFORE/AFTER
        String index;
    	sortFixedIndexType(objectList);
    	Vector <Object> sortedList = updateFixedIndexList(objectList);
    	for(Object romImageObj: objectList)
        {
            index = getIndexOfObject(romImageObj);
            if (index == null || index.trim().length()==0)
            {
            	InsertTheObjByOffsetVal(romImageObj,sortedList);
            }
        }
    	
        Stack <Object> missingINFCompList = new Stack <Object>();
        for(Object romImageObj: objectList)
    	{
            index = getIndexOfObject(romImageObj);
    		if(index!=null && index.trim().length()>0 && (!SDLUtil.isNumber(index)))
    		{
    			sortbyINFComponent(romImageObj,sortedList);
    		}
    		if(!sortedList.contains(romImageObj))
    			missingINFCompList.push(romImageObj);
    	}
        Stack <Object> missingObjsList = new Stack <Object>();
      //whenever index depends on some other ffs
      missingObjsList = (Stack <Object>) missingINFCompList.clone();
      
      // Each pass pops the waiting objects and tries them again. An object that still has no place
      // waits for the next pass only while its anchor is itself pending; otherwise it is appended
      // at the end. Each successful placement pushes the waiting objects back for another try. The
      // loop ends after a pass leaves nothing waiting, so an object whose anchor never appears
      // ends up last.
      while(missingObjsList.size()>0)
      {
    	  missingObjsList = new Stack <Object>();
    	  while(!missingINFCompList.empty())
          {
    		  Object romImageObj = missingINFCompList.pop();
    		  index = getIndexOfObject(romImageObj);
    		  if(index!=null && index.trim().length()!=0)
    		  {
    			  sortbyINFComponent(romImageObj,sortedList);
    		  }
    		  else
    		  {
    			  InsertTheObjByOffsetVal(romImageObj,sortedList);
    		  }
    		  if(!sortedList.contains(romImageObj))
    		  {        			  
    			  if(isIndexObjAvailable(romImageObj,missingINFCompList))
    				  missingObjsList.push(romImageObj);
    			  else
    				  sortedList.add(romImageObj);
    		  }
    		  else
    		  {
    			  // The object got placed, so retry the ones still waiting
    			  while(missingObjsList.size()>0)
    				  missingINFCompList.push(missingObjsList.pop());
    		  }
    	  }
    	  missingINFCompList = (Stack <Object>) missingObjsList.clone();
      }
    			return sortedList;
    }
	/**
	 * For an FV block or FFS file, reports whether any pending object's name equals this object's
	 * getIndex(). For an apriori block, any non-empty pending stack counts as available. Pending
	 * entries are cast to the same type as romImageObj, so the stack must not mix kinds.
	 */
	private boolean isIndexObjAvailable(Object romImageObj, Stack<Object> missingINFCompList) 
	{
		boolean isAvailable = false;
		if(missingINFCompList.size() == 0){
			isAvailable = false;
			return isAvailable;
		}
		Iterator <Object> infCompListIterator = missingINFCompList.iterator();
		while(infCompListIterator.hasNext())
		{
			Object compareObj = infCompListIterator.next();
			if(romImageObj instanceof FVBlock){
				FVBlock fvBlock = (FVBlock)romImageObj;
				FVBlock compareBlock = (FVBlock)compareObj;
				if(!compareBlock.getName().equalsIgnoreCase(fvBlock.getIndex())){
					continue ;
				}
				isAvailable = true;
				break;
			}
			else if(romImageObj instanceof FFSFile){
				FFSFile ffsFile = (FFSFile)romImageObj;
				FFSFile compareBlock = (FFSFile)compareObj;
				if(!compareBlock.getName().equalsIgnoreCase(ffsFile.getIndex())){
					continue ;
				}
				isAvailable = true;
				break;
			}
			else if(romImageObj instanceof AprioriBlock){
				isAvailable = true;
				break;
			}
		}
		return isAvailable;
		
	}
	/**
	 * Returns the sort key: the apriori index for an AprioriBlock, the index string for FFS files
	 * and FV blocks, and "" for any other object.
	 */
	private String getIndexOfObject(Object object) {
		String index = "";
		if(object instanceof AprioriBlock)
            index = ((AprioriBlock)object).index;
		else if(object instanceof FFSFile)
            index = ((FFSFile)object).getIndexString();
		else if(object instanceof FVBlock)
            index = ((FVBlock)object).getIndexString();
		return index;
	}
	/**
	 * Keeps, in current order, the objects whose index SDLUtil.isNumber accepts. After
	 * sortFixedIndexType, that order is ascending by number.
	 */
	private Vector <Object> updateFixedIndexList(Vector <Object> aprioriList)
	{
		String index;
		Vector <Object> sortedList = new Vector <Object> ();
		for(Object romImageObj : aprioriList)
        {
			index = getIndexOfObject(romImageObj);
    		if(SDLUtil.isNumber(index))
    		{
    			sortedList.add(romImageObj);
    		}
        }
		return sortedList;
	}
	/**
	 * Places romImageObj relative to the object named in its BEFORE/AFTER index and returns true
	 * when the anchor was found. An unquoted index is split on single spaces and used only when it
	 * has exactly two parts. "AFTER CpuDxe" gives keyword AFTER and name CpuDxe, while a double
	 * space gives three parts and no placement. For a quoted index, the outer quotes are dropped;
	 * the text before the first remaining quote is the keyword and the text after the last
	 * remaining quote is the name.
	 */
	private boolean sortbyINFComponent(Object romImageObj, Vector<Object> objectList) {
		int index = -1;
		String indexString = getIndexOfObject(romImageObj);
		boolean isAdded = false;
			
		if(indexString == null || indexString.isEmpty())
			return false;
		
		String [] aprIndexes = new String [0];

		if(indexString.charAt(0) == '\"' && indexString.endsWith("\"") && indexString.length() > 0)
		{
			indexString = indexString.substring(1, indexString.length()-1);
			int indexOfQuote = indexString.indexOf("\"");
			if(indexOfQuote != -1 && indexString.length() > indexOfQuote){
				aprIndexes = new String [2];
				aprIndexes[0] = indexString.substring(0, indexOfQuote);
				aprIndexes[0] = aprIndexes[0].trim();
				indexOfQuote = indexString.lastIndexOf("\"");
				if(indexOfQuote != -1 && indexString.length() > indexOfQuote){
					aprIndexes[1] = indexString.substring(indexOfQuote+1);
					aprIndexes[1] = aprIndexes[1].trim();
				}
			}
		}
		else
			aprIndexes = indexString.split(" ");
		
		String infCompName = "";
		if(aprIndexes.length == 2){
		infCompName = aprIndexes[1];
		// Anchors differ by kind. An apriori block is matched against the INF component name of
		// each block's FFS file. FV blocks and FFS files are matched by name, with each list
		// element cast to the object's own type.
		if(romImageObj instanceof AprioriBlock){
			index = getINFComp(infCompName, objectList );
		}
		else if(romImageObj instanceof FVBlock)
		{
			for(int i = 0 ; i < objectList.size(); i++){
				FVBlock block = (FVBlock)objectList.get(i);
				if(block !=null){
					if(block.getName().equalsIgnoreCase(infCompName)){
						index = i;
						break;
					}
				}
			}
		}
		else if(romImageObj instanceof FFSFile)
		{
			for(int i = 0 ; i < objectList.size(); i++){
				FFSFile block = (FFSFile)objectList.get(i);
				if(block !=null){
					if(block.getName().equalsIgnoreCase(infCompName)){
						index = i;
						break;
					}
				}
			}
		}
		if(index != -1)
		{
			isAdded = true;
			// The object is removed, then inserted at the anchor position found above. BEFORE
			// takes that slot and AFTER takes the next one, so an anchor at 2 puts an AFTER object
			// at 3.
			objectList.remove(romImageObj);
			if(aprIndexes[0].equalsIgnoreCase("BEFORE")){
				objectList.insertElementAt(romImageObj, index);
			}
			else if(aprIndexes[0].equalsIgnoreCase("AFTER")){
				objectList.insertElementAt(romImageObj, index+1);
			}
        	}
		}
		return isAdded;
	}
	
	/**
	 * Returns the position of the first apriori block whose FFS file's INF component equals the
	 * name, ignoring case, or -1 when none does.
	 */
	private int getINFComp(String aprioriIndex, Vector <Object> aprioriList)
	{
		for(int i = 0 ; i < aprioriList.size(); i++){
			AprioriBlock block = (AprioriBlock)aprioriList.get(i);
			if((block.ffsFile.getInfComponent() != null) && block.ffsFile.getInfComponent().equalsIgnoreCase(aprioriIndex))
				return i;
		}
		return -1;
	}

	
	/**
	 * In-place bubble sort that moves objects with a plain numeric index ahead of the others and
	 * orders them by value; the others keep their relative order. Example: indexes "AFTER X", 5, 2
	 * become 2, 5, "AFTER X" after three swaps. A numeric index starting with a minus sign throws
	 * SDLProcessException naming the object.
	 */
	private void sortFixedIndexType(Vector<Object> objectList) throws Exception
	{
		int j=0;
		String index1;
		String index2;
		String name;
		for(int i=objectList.size()-1;i>0;i--)
        {
             for(j=0;j<i;j++)
                {
                    index1 = getIndexOfObject(objectList.get(j));
                    index2 = getIndexOfObject(objectList.get(j+1));
					if((index1 != null && (!isINFIndexType(index1)) && SDLUtil.isNumber(index1)))
					{
						if(index1.charAt(0) == '-'){
							name = getNameOfRomObject(objectList.get(j));
							throw new SDLProcessException(name+ "- Index value cannot be specified in negative","");
						}
						if((index2 != null && (!isINFIndexType(index2)) && SDLUtil.isNumber(index2)))
						{
							if(index2.charAt(0) == '-'){
								name = getNameOfRomObject(objectList.get(j+1));
								throw new SDLProcessException(name+ "- Index value cannot be specified in negative","");
							}
							if(SDLUtil.getNumFromString(index1) > SDLUtil.getNumFromString(index2))
							{
								swap(objectList,j);
							}
						}
					}
                    else if((index2 != null && (!isINFIndexType(index2)) && SDLUtil.isNumber(index2)))
                    {
						swap(objectList,j);
           		  	}
	           }
        }	
	}
	private String getNameOfRomObject(Object object) {
		String name = "";
		if(object instanceof AprioriBlock)
			name = "Apriori Index of FFSFile:"+ ((AprioriBlock)object).ffsFile.getName();
		else if(object instanceof FVBlock)
			name = "FVBlock:"+ ((FVBlock)object).getName();
		else if(object instanceof FFSFile)
			name = "FFSFile:"+ ((FFSFile)object).getName();
		return name;
	}
	private boolean isINFIndexType(String index) {
		boolean status = false;
		if(index != null && (index.toUpperCase().startsWith("BEFORE") || index.toUpperCase().startsWith("AFTER")))
		{
			status = true;
		}
		return status;
	}
	/**
	 * Exchanges positions index and index+1, so [A, B, C] with index 0 becomes [B, A, C].
	 */
	private void swap(Vector<Object> objectList, int index) {
		
		Object temp1 =objectList.get(index + 1);
		objectList.remove(index + 1);
		objectList.add(index,temp1);
	}
	
	/**
	 * Adds the FV's optional FFS files to activeFFS, sorts the list and concatenates the INF
	 * lines. Passing the text built so far lets getINFStmt skip a path already present. That test
	 * is a substring check, so a path contained in an earlier line also counts as present.
	 */
	private void outputINFStmt(Vector <Object> activeFFS, FVBlock fvBlock) throws Exception
	{
		String infStmt = "";
		
	    //Add ffsfiles that optionally belong to this fv block
		Map <String,Vector<FFSFile>> ffsFileOptionalFD_AreaMap = ROMLayoutHelper.getFfsFileOptionalFD_AreaMap(); 
		Vector <FFSFile> ffsFile_UnderFV = ffsFileOptionalFD_AreaMap.get(fvBlock.getName());
		if(ffsFile_UnderFV != null)
		activeFFS.addAll(ffsFile_UnderFV);
		
		activeFFS=sortROMObjectBasedOnIndex(activeFFS);

		for(Object obj : activeFFS)
        {
			FFSFile ffsFile = (FFSFile)obj;
			if (ffsFile.getFvBlockName().equalsIgnoreCase(fvBlock.getName()) 
					|| !isExclude(ffsFile, fvBlock))
			{
				infStmt = infStmt + getINFStmt(ffsFile, "", infStmt);
			}
        }
		fdfWriter.write(infStmt);
	}	

	/**
	 * Expands each found parent elink of type Rule that has flag 2048 and not flag 128. Every
	 * child accepted by checkGlobalEnable is written through fillCallTblRecursive with an !include
	 * prefix. A false return stops all further rule output, including later parents.
	 */
	private void outputRuleStmt() throws IOException
	{
			for (Elink elink: aptioRepository.getParentElinks())
   		 	{
				if (elink.isFound()
                    && elink.getFlagOption(2048)
                        && (elink.getType() != null) && (elink.getType().trim().equalsIgnoreCase("Rule"))
                            && (!elink.getFlagOption(128)))
				{				
					for (Elink childElink : elink.getChildList())
					{
						if (sdlProcessor.checkGlobalEnable(childElink) 
								&& elink.getFlagOption(2048)) 
						{
			            	if (elinkOutputGenerator.fillCallTblRecursive(fdfWriter, 
															childElink, elink, 2, "\n!include ", null, true)== false)
			            	{
			            		return;
			            	}
						}
					}
				}
   		 	}
	}
	
	/**
	 * Builds INF lines of the form "INF [RuleOverride = r ][Version = "v" ][UI = "u" ][HOLE SIZE =
	 * h ][LOCATION = a ]path". The hole size is written in hex with no prefix, so 4096 becomes
	 * HOLE SIZE = 1000, and 0 omits it. An address containing $ is resolved as a token first. A
	 * named component that is not found throws. A library, a skip-packaging component, or one
	 * whose supported architectures lack the FDF architecture yields "".
	 */
	private String getINFStmt(FFSFile ffsFile, String tabSpace, String infStatement) throws Exception
	{
		String infStmt="";
		String singleStmt = "";
		
		if(((ffsFile.getInfComponent() != null) && (!ffsFile.getInfComponent().trim().isEmpty()))
				|| ((ffsFile.getModuleType() != null) && (!ffsFile.getModuleType().trim().isEmpty())))
		{
			singleStmt = tabSpace + "INF ";
			if((ffsFile.getRuleOverride() != null) && (!ffsFile.getRuleOverride().isEmpty()))
				singleStmt = singleStmt + "RuleOverride = " + ffsFile.getRuleOverride() + " ";
			if((ffsFile.getVersion() != null) && (!ffsFile.getVersion().isEmpty()))
				singleStmt = singleStmt + "Version = \"" + ffsFile.getVersion() + "\" ";
			if((ffsFile.getUiText() != null) && (!ffsFile.getUiText().isEmpty()))
				singleStmt = singleStmt + "UI = \"" + ffsFile.getUiText() + "\" ";
			String sHoleSize = Integer.toHexString(ffsFile.getHoleSize());
			if(!sHoleSize.equals("0"))
			{
				singleStmt = singleStmt + "HOLE SIZE = " + sHoleSize + " ";
			}

			String address = ffsFile.getAddress();
			if((address != null) && (!address.equals("")))
			{
				if(address.contains("$")){
					address = sdlProcessor.getTokenValue(address, -1, true, "Address", "");
				}
				singleStmt = singleStmt + "LOCATION = " + address + " ";
			}
			if((ffsFile.getInfComponent() != null) && (!ffsFile.getInfComponent().isEmpty()))
			{
				INFComponent infComp = aptioRepository.findINFComponent(ffsFile.getInfComponent(), null);
				
				if (infComp == null)
					throw new SDLProcessException("ERROR! No active INFComponent SDL object "+ffsFile.getInfComponent()+" found.","");
				
				String supportedArchs = null;
				supportedArchs = infComp.getSupported_Arcs();	
				
				if(!((aptioRepository.isLibraryOrLibraryClassInf(infComp)) || infComp.isSkipPackaging()) &&
						(supportedArchs == null || supportedArchs.isEmpty() || (supportedArchs.contains(getFDFArchitecture()))))
				{
					String infFileName = infComp.getFile_Name();
					// If it is a Pre Processable inf and inf name has path component, truncate it
					if (infComp.isPre_Process() && (infFileName.contains("/") || infFileName.contains("\\")))
					{    
						// A pre-processed INF keeps only its last path segment, so Pkg\Sub\X.inf
						// becomes X.inf before formatFilePath joins it with the component's
						// directory.
						infFileName = infFileName.replace("\\", "/");
						infFileName = infFileName.substring(infFileName.lastIndexOf("/")	+	1);
					}
					String filePath = formatFilePath(aptioRepository.getPathOfINFComponent(infComp),
							infFileName,  aptioRepository.getProjectRoot());
					if(!infStatement.contains(filePath))
					{
						infStmt = infStmt + singleStmt + filePath;
						infStmt = infStmt + newLine;
					}
				}
			}
			else if((ffsFile.getModuleType() != null) && (!ffsFile.getModuleType().isEmpty()))
			{
				// With only a module type, each matching unclaimed component becomes a line with
				// the same attribute prefix. getINFComponentNames ends its list with a comma, and
				// String.split drops the trailing empty piece, so "a.inf,b.inf," yields two lines.
				String prevInfStmt = singleStmt;
				String infFiles = getINFComponentNames(ffsFile.getModuleType(), ffsFile);
				if((infFiles == null) || (infFiles.isEmpty()))
				{
					infStmt="";
				}
				else
				{
					String [] infFileList = infFiles.split(",");
					infStmt= "";
					for(int i = 0; i < infFileList.length; i++)
					{
						if(!infStatement.contains(infFileList[i]))
							infStmt = infStmt + prevInfStmt + infFileList[i] + newLine;
					}
					return infStmt;
				}
			}
		}
		return infStmt;
	}
	
	/**
	 * Copies an option-ROM template into a string, resolving placeholders on lines that contain an
	 * @. NAMED_GUID is replaced by the FFS file's resolved GUID. A line holding both SECTION_GUID
	 * and OPROM_ROM_FILE_NAME is expanded once per PCI device. A missing FILE or SECTION match
	 * throws SDLProcessException with the template path. The path is prefixed with the active
	 * project when one is set, and a null or empty path returns "".
	 */
	private String parseAndResolveMacros(String filePath, FFSFile ffsFile) throws Exception
	{
		StringBuilder fileContents = new StringBuilder();
		String currLine = "";
		String value;
		boolean fileFound = false;
		boolean sectionFound= false;
		Matcher matcher;
		File file;
		
		if((filePath != null) && !filePath.isEmpty())
		{
   		 	if(GlobalRegistry.getInstance().getActiveProject() != null)
   		 		filePath = GlobalRegistry.getInstance().getActiveProject() + filePath;
   		 	file = new File(filePath);
			BufferedReader bufReader = new BufferedReader(new FileReader(file));
			try {
			List<PCIDevice> pciDevices = getPciDevices(ffsFile.getName());
			while((currLine = bufReader.readLine()) != null)
			{
          		// The FILE and SECTION flags are set before the macro check and never cleared. A
          		// match on the same line therefore counts, and one match covers the rest of the
          		// file.
          		matcher = filePattern.matcher(currLine);
          		if (matcher.find())
          			fileFound = true;
          		matcher = sectionPattern.matcher(currLine);
          		if (matcher.find())
          			sectionFound = true;
				matcher = macroPattern.matcher(currLine);
				
         		if (matcher.find())
         		{
         		 if(currLine.contains(ROMLayoutConstants.NAMED_GUID))
         		 {
             		 if(fileFound)
               		 {             		 
               		  currLine = currLine.replace(ROMLayoutConstants.NAMED_GUID, sdlProcessor.getTokenValue(ffsFile.getGuid(), -1, true, "FFS Guid in FFSFile - "+
                  ffsFile.getName(), ffsFile.getSDLModel().getChild()));
               		 }
          		 	 else
          			 {             		
          		 	  throw new SDLProcessException ("Either "+ROMLayoutConstants.NAMED_GUID+" is not specified inside the FILE Block or FILE block is not available..", filePath);
          			 }
         		 }
          		
         		 if(currLine.contains(ROMLayoutConstants.SECTION_GUID) && currLine.contains(ROMLayoutConstants.OPROM_ROM_FILE_NAME))
         		 {
             		 if(sectionFound)
               		 {             		 
             		 	String value1 = currLine;
             		 	currLine = "";
             		 	// The SECTION line is repeated once per PCI device tied to this FFS file
             		 	// that has a ROM file, not only those with flag 504's ROM-file check. With
             		 	// no devices the line becomes empty.
             		 	for(PCIDevice pciDevice: pciDevices)
             		 	{
             		 	  if (pciDevice.getROMFile() == null)
             		 	  	continue;
				  		  value = value1.replace(ROMLayoutConstants.SECTION_GUID, sdlProcessor.getTokenValue(pciDevice.getSectionGuid(), -1, true, "Section Guid in PCIDevice - "+
				                  pciDevice.getName(), pciDevice.getSDLModel().getChild()));
				  		  value= value.replace(ROMLayoutConstants.OPROM_ROM_FILE_NAME , pciDevice.getROMFile());
				  		  // Each expanded copy ends in "\n", and the append below adds newLine as
				  		  // well, so the expanded group is followed by an extra line break.
				  		  currLine = currLine + value + "\n"; 
             		 	}	
          			 }
          			 else
          			 {
          				throw new SDLProcessException ("Either "+ROMLayoutConstants.SECTION_GUID+"/"
          																		+ROMLayoutConstants.OPROM_ROM_FILE_NAME
          																		+" is/are not specified inside the SECTION Block, or SECTION block is not available..", filePath);
          			 }
         		 }
       	 	 	}
         		fileContents.append(currLine + newLine);
         	}
			} finally {
				bufReader.close();
			}
		}
		return fileContents.toString();
	}
	
	/**
	 * Resolves the path through formatFilePath with no directory and prefixes !include. A null or
	 * empty path is returned as given.
	 */
	private String getFileStmt(String filePath, String tabSpace) throws Exception
	{
		if((filePath != null) && !filePath.isEmpty())
		{
			filePath = formatFilePath("", filePath, aptioRepository.getProjectRoot());
			filePath = "!include "+filePath;
		}
		return filePath;
	}

	/**
	 * With a block name, returns the FFS files without flag 128 whose trimmed FV block name equals
	 * it, ignoring case. With a null or empty name, returns those without flag 128 that have no FV
	 * block name. Order follows aptioRepository.getFfsFiles(), and each call builds a new vector.
	 */
	private Vector<Object> getActiveFFS(String fvBlockName)
	{
		Vector <Object> activeFFS = new Vector <Object> ();

		for(FFSFile ffsFile : aptioRepository.getFfsFiles())
		{
			if((fvBlockName != null) && !fvBlockName.isEmpty())
			{
				if ((ffsFile.getFvBlockName() != null) && !ffsFile.getFvBlockName().isEmpty())
				{
					if ((fvBlockName.equalsIgnoreCase(ffsFile.getFvBlockName().trim())) && (!ffsFile.getFlagOption(128)))
					{
						activeFFS.add(ffsFile);
					}
				}
			}
			else
			{
				if (!((ffsFile.getFvBlockName() != null) && !ffsFile.getFvBlockName().isEmpty()) && (!ffsFile.getFlagOption(128)))
				{
					activeFFS.add(ffsFile);
				}
			}
		}
		return activeFFS;
		
	}
	
	/**
	 * Returns the first FV block whose name equals fvBlockName, ignoring case, or null. Flag 128
	 * is not checked, so a block skipped elsewhere can still be returned. fvBlockName must not be
	 * null.
	 */
	private FVBlock getFVBlock(String fvBlockName)
	{

		for(FVBlock fvBlock: aptioRepository.getFvBlocks())
        {
            if (fvBlockName.equalsIgnoreCase(fvBlock.getName())) 
            {
                return fvBlock;
            }
        }
		
		return null;
	}

	/**
	 * FD section order: tag, header keys, blank line, DEFINEs of tokens outside FV. sections, SET
	 * lines, then region lines. The blank lines after the DEFINEs and SETs appear only when
	 * something was written.
	 */
	private void outputFDSection(FDInfo fdInfo) throws Exception
	{
		writeSectionTag("FD", fdInfo.getName());
		outputFDInfoTokens(fdInfo);
		fdfWriter.write(newLine);
		if(outputTokenDefines("FV.", true))
		{
			fdfWriter.write(newLine);
		}
		if(outputPcdSet())
		{
			fdfWriter.write(newLine);
		}
		outputFDRegionLayout(fdInfo);
	}
	
	private void writeComments(String comments, String tabSpaces)
	{
		fdfWriter.write(newLine+tabSpaces+"#"+comments+newLine);
	}

	/**
	 * Writes one region per FV of this FD in offset order, skipping flag-8192 blocks. Each region
	 * is an offset|size line, followed by FV = name for flag 4096, or FILE = path when a file is
	 * set, or nothing more. Auto stays as the word Auto because isAutosetZero is false. Example:
	 * offset 0x10000 and size 0x20000 give 0x10000|0x20000.
	 */
	private void outputFDRegionLayout(FDInfo fdInfo) throws Exception
	{
		FVBlock fvBlock;
		String fvRegType;
		String offset;
        Vector <Object> unsortedFVs = getActiveFvBlocks(fdInfo);
        Vector <Object> activeFVs = sortFD_Area_by_Offset(unsortedFVs);
        for (Object obj: activeFVs)
		{
			fvBlock = (FVBlock)obj;
			// if it is under FD_AREA_SECTION, exclude it from FD Region
			if (fvBlock.getFlagOption(8192)) {
				continue;
			}
			offset = evalAutoSizeAndOffset(fvBlock, "Offset", false);
			fvRegType = offset+"|"+ evalAutoSizeAndOffset(fvBlock, "Size", false) +newLine;
			if(fvBlock.getFlagOption(4096))
			{
				fvRegType = fvRegType + "FV = " + fvBlock.getName() + newLine;
			}
			else if((fvBlock.getFile() != null) && !(fvBlock.getFile().isEmpty()))
			{			
				fvRegType = fvRegType + "FILE = " + fvBlock.getFile() + newLine;
			}
			fdfWriter.write(fvRegType+newLine);
		}
	}
	
	/**
	 * Normalises an Offset or Size field. Missing values become 0x00. Auto, and for Offset also
	 * Top_FV, are returned as given unless isAutosetZero is set, which turns them into 0x00. Other
	 * values are resolved as tokens. A result without a 0x prefix is read as decimal by BigInteger
	 * and reformatted, so "65536" becomes 0x10000, while text such as 10000h throws
	 * NumberFormatException.
	 */
	private String evalAutoSizeAndOffset(FVBlock fvBlock, String field, boolean isAutosetZero)
	{
		String val ="" ;
		String varToEvaluate = " \""+field
    			+"\" Field of \""+fvBlock.getName()
    			+"\" FDArea ";
		
		if (field.equals("Offset"))
		{
			val = fvBlock.getOffset();
			if ((val == null) || (val.isEmpty()))
				return "0x00";
			else if ((val.equalsIgnoreCase("Auto")) || (val.equalsIgnoreCase("Top_FV")))
			{
				if(isAutosetZero)
					val= "0x00";
				return val;
			}

		}
		else if(field.equals("Size"))
		{
			val = fvBlock.getSize();
			if ((val == null) || (val.isEmpty()))
				return "0x00";
			else if ((val.equalsIgnoreCase("Auto")))
			{
				if(isAutosetZero)
					val= "0x00";
				return val;
			}
				
		}
		val = sdlProcessor.getTokenValue(val, -1, true, varToEvaluate, fvBlock.getSDLModel().getChild());
    	if (!val.toLowerCase().startsWith("0x"))
    		val = String.format("0x%x", new BigInteger(val));
    	return val;
	}

	/**
	 * Collects FV blocks without flag 128 whose FD name equals this FD's name, ignoring case, plus
	 * flag-8192 blocks with no FD name. The latter join the list of every FD, so outputFVSection
	 * tracks writtenFVs and the region and ROM layout writers skip flag 8192.
	 */
	public Vector <Object> getActiveFvBlocks(FDInfo fdInfo)
	{
		Vector <Object> activeFVs = new Vector <Object> ();
		for(FVBlock fvBlock : aptioRepository.getFvBlocks())
		{
			if (fvBlock.getFlagOption(128))
			{
				continue;
			}
				
				if (fdInfo.getName().equalsIgnoreCase(fvBlock.getFdInfo()))
				{
					activeFVs.add(fvBlock);
				}
			else
			{
				if (((fvBlock.getFdInfo() == null) || fvBlock.getFdInfo().isEmpty()) && (fvBlock.getFlagOption(8192))	
				)
				{
					activeFVs.add(fvBlock);
				}
			}
		}
		return activeFVs;
	}
	
	private void outputFDInfoTokens(FDInfo fdInfo)
	{
		// Address, Size and BlockSize are written as resolved token text. Only NumBlocks is
		// computed, in getNumBlocks.
		fdfWriter.write("BaseAddress = "+ sdlProcessor.getTokenValue(fdInfo.getAddress(), -1, true, 
							" \"Address\" Field of \""+fdInfo.getName()+"\" FDInfo Object", 
							fdInfo.getSDLModel().getChild())+ newLine);
		fdfWriter.write("Size = "+ sdlProcessor.getTokenValue(fdInfo.getSize(), -1, true, 
										" \"Size\" Field of \""+fdInfo.getName()+"\" FDInfo Object",
										fdInfo.getSDLModel().getChild())+newLine);
		if ((fdInfo.getErasePolarity() != null) && !fdInfo.getErasePolarity().isEmpty()) //0x01 is written as 1, anything else as 0
		{
			fdfWriter.write("ErasePolarity = "+ (sdlProcessor.getTokenValue(fdInfo.getErasePolarity(), -1, true, "", fdInfo.getSDLModel().getChild()).equalsIgnoreCase("0x01")?"1":"0")+newLine);
		}
		fdfWriter.write("BlockSize = "+ sdlProcessor.getTokenValue(fdInfo.getBlockSize(), -1, true, 
								" \"blockSize\" Field of \""+fdInfo.getName()+"\" FDInfo Object", 
								fdInfo.getSDLModel().getChild()) + newLine);
		fdfWriter.write("NumBlocks = "+ getNumBlocks(fdInfo) +newLine);
	}
	
	/**
	 * Returns FDInfo objects without flag 128 and with flag 8, in repository order. When none
	 * qualifies it returns null rather than an empty list.
	 */
	private List<FDInfo> getActiveFDInfo()
	{		
		List<FDInfo> fdInfoList = null;
		
		for(FDInfo fdInfo: aptioRepository.getFDInfo())
		{
			if((!fdInfo.getFlagOption(128)) && (fdInfo.getFlagOption(8)))
			{
				if(fdInfoList == null)
					fdInfoList = new ArrayList<FDInfo>();
				fdInfoList.add(fdInfo);
			}
		}
		return fdInfoList;
	}
    /**
     * NumBlocks for the FD header: the first hex literal of the resolved size divided by the
     * resolved block size. The division is on ints, so Math.round receives an already truncated
     * value, and 0x10800 / 0x1000 gives 0x10. A null fdInfo returns "1".
     */
    private String getNumBlocks(FDInfo fdInfo)
    {
    	String numBlocks = "1";
    	String value;
    	int size, blkSize;
      	if (fdInfo != null)
      	{
      		value  = sdlProcessor.getTokenValue(fdInfo.getSize(), -1, true, 
					"\"Size\" Field of \""+fdInfo.getName()+"\" FDInfo Object", 
					fdInfo.getSDLModel().getChild());
      		value = getHexValuefromSize(value);
      		size = SDLUtil.getNumFromString(value);
    		blkSize = SDLUtil.getNumFromString(sdlProcessor.getTokenValue(fdInfo.getBlockSize(), -1, true, 
													" \"blockSize\" Field of \""+fdInfo.getName()+"\" FDInfo Object", 
													fdInfo.getSDLModel().getChild()));
      		numBlocks = String.format("0x%x", Math.round(size/blkSize)); 
      	}
      	return numBlocks;
    }
	
	/**
	 * Returns the supported architectures of the out register named PLATFORM_FDF, ignoring case.
	 * The last match wins, the active state is not checked, and "" is returned when none exists.
	 * An empty result makes every contains test in the callers succeed.
	 */
	private String getFDFArchitecture()
	{
		String architecture = "";
		
		for(OutRegister out: aptioRepository.getOutRegisters())
        {
            if(out.getName().equalsIgnoreCase("PLATFORM_FDF"))
                architecture = out.getSupported_Arcs();
        }
		return architecture;
	}


	/**
	 * Collects INF paths for each comma-separated module type, in repository order. A component
	 * qualifies when it is not overridden, not skip-packaging and not a library. Its supported
	 * types must contain the type text, and it must match the FDF architecture if it names any. It
	 * must also not already be the package.name INF component of an active, non-overridden FFS
	 * file. The result ends with a comma, for example "a/X.inf,b/Y.inf,". Module types are not
	 * trimmed, so "PEIM, DXE_DRIVER" searches for " DXE_DRIVER".
	 */
	public String getINFComponentNames(String moduleType, FFSFile ffsFile)
	{
		String infCompNames="";
		String modTypeInfNames ;
    	String compName="";
		String modType="";
    	String compFilePath="";
    	
		boolean isFound;
		boolean isINFCompFound = false;
		int count = 0;
		//moduleType can be of comma separated value
		String [] modTypes = moduleType.split(",");
		int modCount = modTypes.length;
		for(int i = 0; i < modCount; i++)
		{
			modTypeInfNames = "";
			isINFCompFound = false;
        	for(INFComponent infComp: aptioRepository.getInfComponent())
        	{
            	String supportedArchs = infComp.getSupported_Arcs();
        		if ((checkIsOverridden(infComp)) ||
        				(infComp.isSkipPackaging()) ||
        				((infComp.getSupported_Types() == null)||(infComp.getSupported_Types().isEmpty())) ||
        				((supportedArchs != null) && (!supportedArchs.isEmpty()) && (!supportedArchs.contains(getFDFArchitecture()))))
        			continue;
        		modType = modTypes[i];
        		if((aptioRepository.isLibraryOrLibraryClassInf(infComp))
        				|| (!infComp.getSupported_Types().contains(modType)))
        			continue;

				isFound=false;
				for(FFSFile ffsFileObj : aptioRepository.getFfsFiles())
				{
					if (!ffsFileObj.isActive() || (checkIsOverridden(ffsFileObj)))
						continue;
					compName = ffsFileObj.getInfComponent();
					if((compName != null) && (!compName.isEmpty()))
					{
						if(compName.compareToIgnoreCase(infComp.getPackage().trim()+"."+infComp.getName().trim())==0)
						{
							isFound=true;
							isINFCompFound = true;
							break;
						}
					}
				}
				if(!isFound)
				{
					// If it is a Pre Processed inf file and inf file name has path in it, truncate it
					if(infComp.isPre_Process())
					{
						// formatWithCorrectSeperator normalises the separators, then only the part
						// after the last File.separator is kept.
						compFilePath = formatWithCorrectSeperator(infComp.getFile_Name()).trim();
						if ((compFilePath != null) && 
							(compFilePath.contains(File.separator)))
							compFilePath = compFilePath.substring(compFilePath.lastIndexOf(File.separator)+1);
						modTypeInfNames = modTypeInfNames + 
										formatFilePath(aptioRepository.getPathOfINFComponent(infComp), compFilePath,
														aptioRepository.getProjectRoot())+",";
					}
					else
					{	
						modTypeInfNames = modTypeInfNames + 
									formatFilePath(aptioRepository.getPathOfINFComponent(infComp), infComp.getFile_Name(),
													aptioRepository.getProjectRoot())+",";
					}
			    	count++;
				}
        	}
        	// Report a module type that no INFComponent matches
			if((count == 0) && (!isINFCompFound))
			{
				// Logged only when no component of this type exists at all. Components that exist
				// but are all claimed by FFS files count as found, and the type then simply adds
				// nothing.
				modTypeInfNames = "";
	            sdlLogger.log("No INFCOMPONENT object is available in the Project with the specified "+ 
	                    "ModuleType "+modType);
			}
			count=0;
			infCompNames = infCompNames + modTypeInfNames;
			
		}
    	return infCompNames;
	}

	/**
	 * Writes the ROM layout table: outputFileHeader with a // prefix, the preprocessor and struct
	 * header, and one group of descriptors per active FD preceded by a // comment with its name.
	 * The footer and the file header follow. numberOfRomArea is counted first because the header
	 * prints it and produceFVSection compares index with it. An exception carrying printGuid's
	 * invalid-GUID message is not logged a second time.
	 */
	boolean produceROMLayout(String filePath)
	{
		boolean status = true;
		try {
            fdfWriter = new PrintWriter(new FileWriter(new File(filePath)));

            outputFileHeader(fdfWriter, "//");

            List<FDInfo> fdInfoList = getActiveFDInfo();
            numberOfRomArea = getAvailableFVBlocksNumber();
            commonHeader(fdfWriter,"#");
            for (FDInfo fdInfo : fdInfoList) {
            	fdfWriter.printf(lce, "\t// %s", fdInfo.getName());
            	produceFVSection(fdInfo, fdfWriter);
            	fdfWriter.printf(lce, "\t");
            }
            commonFooter(fdfWriter, "#");
            outputFileHeader(fdfWriter, "//");
            fdfWriter.write(newLine);
            fdfWriter.flush();
            fdfWriter.close();
        } catch (SDLProcessException e) {
        	ErrorHandler.getInstance().setLastErrorCode(-1);
            sdlLogger.log(java.util.logging.Level.SEVERE, "PLATFORM_FDF file auto-generation failed!" +
                    "\n" + e.getFileName() + ": " + e.getMessage());
            status = false;
        } catch (Exception e) { 
            ErrorHandler.getInstance().setLastErrorCode(-1);
            if(e.getMessage() == null || !e.getMessage().contains("Error : Invalid Guid specified for the FD_AREA"))
            	sdlLogger.log(java.util.logging.Level.SEVERE, "PLATFORM_FDF file auto-generation failed");
            status = false;
        } finally {
            if (fdfWriter != null)
                fdfWriter.close();
        }
        return status;

	}
	
	/**
	 * With prefix "#" these lines become preprocessor directives. Under ROM_LAYOUT_VERSION 0 the
	 * array gets one extra slot, which commonFooter fills with a zero entry. Exceptions are logged
	 * and set the error code but are not rethrown, so the caller keeps writing.
	 */
	private void commonHeader(PrintWriter fWriter, String prefix)
	{
		try 
		{
			fWriter.printf(lce, "\n%sdefine MAX_SUPPORTED_ROM_LAYOUT_VERSION 1", prefix);
			fWriter.printf(lce, "\n%sifndef ROM_LAYOUT_VERSION", prefix);
			fWriter.printf(lce, "\n%sdefine ROM_LAYOUT_VERSION MAX_SUPPORTED_ROM_LAYOUT_VERSION", prefix);
			fWriter.printf(lce, "\n%sendif", prefix);
			fWriter.printf(lce, "\n%sdefine NUMBER_OF_ROM_AREA_DESCRIPTORS %s", prefix, numberOfRomArea);
			fWriter.printf(lce, "\n%spragma pack(1)", prefix);
			fWriter.printf(lce, "\nstruct {");
			fWriter.printf(lce, "\n%sif ROM_LAYOUT_VERSION > 0", prefix);
			fWriter.printf(lce, "\n\tUINT32 Signature;");
			fWriter.printf(lce, "\n\tUINT32 Version;");
			fWriter.printf(lce, "\n\tUINT32 DesriptorSize;");
			fWriter.printf(lce, "\n\tUINT32 NumberOfDescriptors;");
			fWriter.printf(lce, "\n%sendif", prefix);
			fWriter.printf(lce, "\n%sif ROM_LAYOUT_VERSION > 0\t", prefix);
			fWriter.printf(lce, "\n\tROM_AREA Descriptors[NUMBER_OF_ROM_AREA_DESCRIPTORS];");
			fWriter.printf(lce, "\n%selse", prefix);
			fWriter.printf(lce, "\n\tROM_AREA Descriptors[NUMBER_OF_ROM_AREA_DESCRIPTORS+1];");
			fWriter.printf(lce, "\n%sendif", prefix);
			fWriter.printf(lce, "\n} RomLayoutTable = {");
			fWriter.printf(lce, "\n%sif ROM_LAYOUT_VERSION > 0", prefix);
			fWriter.printf(lce, "\n\tROM_LAYOUT_SIGNATURE, ROM_LAYOUT_VERSION, sizeof(ROM_AREA), NUMBER_OF_ROM_AREA_DESCRIPTORS,");
			fWriter.printf(lce, "\n%sendif", prefix);
			fWriter.printf(lce, "\n\t{");
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(java.util.logging.Level.SEVERE, "Exception while generating header ", e);
		}
	}
	
	private void commonFooter(PrintWriter fWriter, String prefix)
	{
		fWriter.printf(lce, "\n%sif ROM_LAYOUT_VERSION == 0", prefix);
		fWriter.printf(lce, "\n\t\t,{0, 0, 0, 0, 0}");
		fWriter.printf(lce, "\n%sendif", prefix);
		fWriter.printf(lce, "\n\t}");
		fWriter.printf(lce, "\n};");
		fWriter.printf(lce, "\n%spragma pack()", prefix);
	}
	
	/**
	 * Writes one descriptor per FV of this FD, skipping flag-8192 blocks, with the highest offset
	 * first. Each descriptor holds the GUID under ROM_LAYOUT_VERSION > 0, then address, offset,
	 * size, type and layout attributes. Auto and Top_FV offsets and Auto sizes are written as
	 * 0x00.
	 */
	private void produceFVSection(FDInfo fdInfo, PrintWriter fWriter) throws Exception
	{
		FVBlock fvBlock;
		String offset;
		String size;
		String address;
		String type = null;
		String prefix = "#";
        Vector <Object> unsortedFVs = getActiveFvBlocks(fdInfo);
        Vector <Object> activeFVs = sortFD_Area_by_Offset(unsortedFVs);
        // The purpose of below line is to process FV in reverse order of Offset
		Collections.reverse(activeFVs);
        for (Object obj: activeFVs)
		{
			fvBlock = (FVBlock)obj;
			// if it is under FD_AREA_SECTION, exclude it from FD Region
			if (fvBlock.getFlagOption(8192))
			{
				continue;
			}
            // index counts descriptors across every FD of the run, and numberOfRomArea counts the
            // same blocks, so only the last descriptor overall closes without a comma.
            index++;
			fWriter.printf(lce, "\n\t\t{// <%s> ", fvBlock.getName());
			//Print GUID
			fWriter.printf(lce, "\n%sif ROM_LAYOUT_VERSION > 0\t", prefix);
			//{ 0x8cee54f1, 0x4f58, 0x4482, 0x9f, 0xc7, 0xf, 0xa9, 0x65, 0x6a, 0x4b, 0xd7 }, //Binary GUID format
			printGuid(fWriter, fvBlock);
			//Print offset
			offset = evalAutoSizeAndOffset(fvBlock, "Offset", true);
			if (offset != null && !offset.isEmpty() && !offset.toLowerCase().startsWith("0x")) {
				offset = "0x" + offset;
			}
			//Print Address
			address = "";
			// Not memory mapped is written as all ones; every other address comes from getAddress.
			if (fvBlock.getAddress() != null && fvBlock.getAddress().equalsIgnoreCase("Not memory mapped")) {
				address = "0xFFFFFFFFFFFFFFFF";
			}
			else {
				address = getAddress(fvBlock, fdInfo, offset);
			}
			//Print Size
			size = evalAutoSizeAndOffset(fvBlock, "Size", true);
			//Print Type
			if (fvBlock.getFlagOption(4096))
				type = "RomAreaTypeFv";
			else if (!fvBlock.getFlagOption(4096) && !fvBlock.getFlagOption(8192))
				type = "RomAreaTypeRaw";
			
			fWriter.printf(lce, "\n%sendif", prefix);
			// Flag-8192 blocks never reach this point, so type is RomAreaTypeFv for flag 4096 and
			// RomAreaTypeRaw otherwise.
			fWriter.printf(lce, "\n\t\t\t%s, %s, %s, %s,", address, offset, size, type);
			printLayoutAttribute(fvBlock, fWriter);
		if(index == numberOfRomArea)
			fWriter.printf(lce, "\n\t\t}");
		else
			fWriter.printf(lce, "\n\t\t},");
       }
		// Writes through the field; produceROMLayout passes that same writer as fWriter.
		fdfWriter.write(newLine);
	}
    /**
     * Counts the blocks produceFVSection writes, excluding flag-8192 ones, over all active FDs,
     * and returns 0 when there are none.
     */
    private int getAvailableFVBlocksNumber()
    {
    	int count=0;
        List<FDInfo> fdInfoList = getActiveFDInfo();
        
        if (((fdInfoList == null) || (fdInfoList.isEmpty())))
        	return count;
        for (FDInfo fdInfo : fdInfoList) 
        {
        	for(Object obj: getActiveFvBlocks(fdInfo))
            {
            	FVBlock fvBlock = (FVBlock)obj;
                if(fvBlock.getFlagOption(8192))
                {
                	continue;
                }
                count++;
            }
         }
        return count;
    }
	/**
	 * Writes the GUID as a comment, then as a C initializer. The first three dash-separated parts
	 * become 0x-prefixed lowercase numbers, and the last two become 2 and 6 bytes in braces. A
	 * missing GUID uses a fixed zero string. A resolved value that does not split into five parts
	 * is logged with the block's SDL file and line, then throws, which ends produceROMLayout.
	 */
	private void printGuid(PrintWriter fWriter, FVBlock fvBlock) throws Exception
	{
		String guid = fvBlock.getGuid();
		if ((guid == null) || (guid.isEmpty()))
				guid = "00000000-0000-0000-0000-000000000000";
		else
				guid = sdlProcessor.getTokenValue(guid, -1, true, "Guid of FD_AREA - " + fvBlock.getName(), fvBlock.getSDLModel().getChild());
		fWriter.printf(lce, "\n\t\t\t// { %s }\t", guid);
		String guidSegments []= guid.split("-");
		if (guidSegments.length == 5) {
			fWriter.printf(lce, "\n\t\t\t{0x%s, ", guidSegments[0].toLowerCase());
			fWriter.printf(lce, "0x%s, ", guidSegments[1].toLowerCase());
			fWriter.printf(lce, "0x%s, ", guidSegments[2].toLowerCase());
			fWriter.printf(lce, "{");
			writeByteArrayinBigEndian(fWriter, getExactByteArray(hexStringToByteArray("0x"+guidSegments[3]), 2), "", "");
			writeByteArrayinBigEndian(fWriter, getExactByteArray(hexStringToByteArray("0x"+guidSegments[4]), 6), "", "", true);
			fWriter.printf(lce, "} },");
		} else {
			String message = "Error : Invalid Guid specified for the FD_AREA '"+fvBlock.getName()+"'";
			sdlLogger.log(message, aptioRepository.getProjectRoot()+fvBlock.getSDLModel().getChild(), fvBlock.getLineNumber());
			sdlLogger.log("Valid format is  XXXX-XXXX-XXXX-XXXX-XXXX"+"\n");

			throw new Exception(message);
		}
	}

	/**
	 * Resolves the block's address. If it is empty, an Auto or Top_FV offset gives
	 * 0xFFFFFFFFFFFFFFFE; otherwise the FD base plus the offset is added as longs, so 0xFF000000
	 * plus 0x10000 gives 0xFF010000. A missing 0x prefix is added.
	 */
	private String getAddress(FVBlock fvBlock, FDInfo fdInfo, String offset) 
	{
		String address = sdlProcessor.getTokenValue(fvBlock.getAddress(), -1, true, 
				" \"Address\" Field of \""+fvBlock.getName()
				+"\" FDArea ", fvBlock.getSDLModel().getChild());
		if ((address == null) || address.isEmpty())
		{
			if(fvBlock.getOffset().trim().equalsIgnoreCase("Auto") || fvBlock.getOffset().trim().equalsIgnoreCase("Top_FV"))
				address = "0xFFFFFFFFFFFFFFFE";
			else 
			{
					String fdInfoAddress = sdlProcessor.getTokenValue(fdInfo.getAddress(), -1, true, 
						" \"Address\" Field of \""+fdInfo.getName()+
						"\" FDArea ", fdInfo.getSDLModel().getChild());
					long fdInfoValue =  SDLUtil.getNumLFromString(fdInfoAddress);
					long offsetValue = SDLUtil.getNumLFromString(offset);
					address = Long.toHexString(fdInfoValue+offsetValue).toUpperCase();
			}
		}
		if (address != null && !address.isEmpty() && !address.toLowerCase().startsWith("0x")) {
			address = "0x"+address;
		}
		return address;
	}
	
	/**
	 * Writes the attribute names joined by |, leaving out TOP_DOWN_ALLOCATION and OPTIMIZE_LAYOUT,
	 * so "A TOP_DOWN_ALLOCATION B" gives A|B. With no names, the raw flag is printed in hex. When
	 * only those two names were present, 0x0 is printed.
	 */
	private void printLayoutAttribute(FVBlock fvBlock, PrintWriter fWriter) {
		
		boolean topDown_Optimize ;
		StringTokenizer layoutAttrTokenizer = new StringTokenizer(fvBlock.getLayoutAttributesString(fvBlock.getLayoutAttributeFlag()).trim(), " ");
		String[] layoutAttrs = new String[layoutAttrTokenizer.countTokens()];
		int count = 0;
		
		if (layoutAttrTokenizer.countTokens() == 0) {
			fWriter.printf(lce, "\n\t\t\t%s ", String.format("0x%x", fvBlock.getLayoutAttributeFlag()));
		} else {
			fWriter.printf(lce, "\n\t\t\t");			
		}

		topDown_Optimize = false;
		
		while (layoutAttrTokenizer.hasMoreTokens()) {
			layoutAttrs[count] = layoutAttrTokenizer.nextToken().trim();
			if (layoutAttrs[count].equals("TOP_DOWN_ALLOCATION") || layoutAttrs[count].equals("OPTIMIZE_LAYOUT")) {
				topDown_Optimize = true;
			} else {
				if (count == 0) {
					fWriter.printf(lce, "%s", layoutAttrs[count]);
				} else {
					fWriter.printf(lce, "|%s", layoutAttrs[count]);
				}
				count++;
			}
		}

		if ((topDown_Optimize) && (count == 0)) {
			fWriter.printf(lce, "0x0");
		}
	}

    /**
     * This functions sorts FD_AREA list based on the Offset field
     * @param objectList
     * @return
     * @throws Exception
     */
    public Vector <Object> sortFD_Area_by_Offset(Vector <Object> objectList) throws Exception
    {
    	// Builds the FV order for an FD. Flag-8192 blocks come first in input order, then blocks
    	// with a defined offset in ascending order. Auto blocks are placed among them by
    	// BEFORE/AFTER anchors or numeric index, and the single Top_FV block goes last.
    	// sortFixedIndexType reorders the caller's vector in place. A second Top_FV block, an
    	// unplaced block without a numeric index, or a Top_FV block not in last place throws
    	// SDLParseException, and sanityCheck then rejects overlaps. Null or empty input gives an
    	// empty list.
    	Vector <Object> sortedList = new Vector <Object> ();
        if(objectList == null || objectList.isEmpty())
            return sortedList;

        // Updating the list with all the FD_Area+Section
        // This is for scenario if there is Top_FV is present in FD_Area+Section.
        FVBlock topFVBlock = null;
        for (Object romImageObj : objectList) {
            FVBlock fvBlk = (FVBlock) romImageObj;
            if ((fvBlk.getFlagOption(8192)) &&  (!sortedList.contains(romImageObj))) {
                sortedList.add(fvBlk);
            }
        }

        // sorting the list based on offset value
    	for(Object romImageObj: objectList)
        {
            FVBlock fvBlk = (FVBlock) romImageObj;
            //if its FD_Area + Section, continue.
            if (fvBlk.getFlagOption(8192)) {
                continue;
            }

            if(fvBlk.getOffset().equalsIgnoreCase("Top_FV"))
            {
                if(topFVBlock != null)
                {
                    throw new SDLParseException("FD_Area "+topFVBlock.getName()+ " and "+fvBlk.getName() +"."+
                                                " are under same FD. Offset value for both FD_Area is 'Top_FV'.");
                }
                topFVBlock = fvBlk;
            }
            sortFD_AREAWithDefinedOffset(romImageObj,sortedList);
        }
        sortbyIndexBeforeAfter(objectList,sortedList);
        sortFixedIndexType(objectList);
        String index;
        Vector <Object> missingINFCompList = new Vector <Object> ();
        for(Object romImageObj : objectList)
        {
            index = getIndexOfObject(romImageObj);
            //if its Top_FV FD_Area, continue.
            if(topFVBlock != null && romImageObj.equals(topFVBlock))
            {
                continue;
            }
            if(SDLUtil.isNumber(index))
            {
                if( romImageObj instanceof FVBlock)
                {
                    FVBlock fvBlk = (FVBlock) romImageObj;
                    if(fvBlk.getOffset().equalsIgnoreCase("Auto"))
                    {
                        // A numeric index n puts an Auto block at position n-1, moved forward past
                        // defined-offset blocks by insertObjBasedOnIndex. Blocks with a defined
                        // offset keep the place their offset gave them.
                        insertObjBasedOnIndex(romImageObj,sortedList,Integer.parseInt(index)-1);
                    }
                }
                continue;
            }

            if(!sortedList.contains(romImageObj))
                missingINFCompList.add(romImageObj);
        }

        //Sorting FV_AREA , if the object is 'Top_FV' FV_AREA.
        if(topFVBlock != null && (!sortedList.contains(topFVBlock)))
            sortedList.add(topFVBlock);

        // A second BEFORE/AFTER pass lets blocks whose anchor was placed by number, or is the
        // Top_FV block, find that anchor.
        sortbyIndexBeforeAfter(missingINFCompList, sortedList);
        missingINFCompList.removeAllElements();
        // sorting done.

        // validating if all the objects has sorted, if not the throwing exception for object list.
        // Reason for this, if the index is defined as Before/After !etc the module needs to be there,
        // and an 'Auto' FD_Area without an index has no place at all.
        if(objectList.size()>sortedList.size())
        {
            for(Object romImageObj: objectList)
            {
                index = getIndexOfObject(romImageObj);
                if(!SDLUtil.isNumber(index))
                {
                    if( !sortedList.contains(romImageObj))
                        missingINFCompList.add(romImageObj);
                }
            }
            if(missingINFCompList.size()>0)
            {
                throw new SDLParseException( "The following list of FD_Area is not able to sort. "+missingINFCompList.toString()+". "+
                            "Please set the 'Before/After' index value correctly. ");
            }
        }
        // Done validating.

        // check to see if all fd_area sorted correctly.
        Object lastElement = sortedList.lastElement();
        if(topFVBlock != null &&( !lastElement.equals(topFVBlock)))
        {
            throw new SDLParseException("Error in FD_Area sorting. FD_Area "+topFVBlock.getName()+" should be sorted at last as it's offset is 'Top_FV'.");
        }
        // Done validating.

        //Doing sanity check
        sanityCheck(sortedList);

        return sortedList;
    }

    /**
     * This function sort's the object list based on the Before/After index.
     * @param objectList
     * @param sortedList
     */
    private void sortbyIndexBeforeAfter(Vector <Object> objectList, Vector <Object> sortedList)
    {
        // Repeats passes over Auto FV blocks that have a BEFORE/AFTER index and are not yet
        // placed, until a pass places none. Chains therefore resolve in any input order: if C is
        // AFTER B and B is AFTER A, C fails in the first pass when it precedes B and succeeds in
        // the next.
        String index;
        boolean isAdded = true;
        while(isAdded)
        {
            isAdded = false;
            for(Object romImageObj: objectList)
            {
                index = getIndexOfObject(romImageObj);
                if(romImageObj instanceof FVBlock)
                {
                    FVBlock fvBlk = (FVBlock) romImageObj;
                    if(index!=null && index.trim().length()>0 && (!SDLUtil.isNumber(index)))
                    {
                        if(fvBlk.getOffset().equalsIgnoreCase("Auto") && ( !sortedList.contains(romImageObj)))
                        {
                            isAdded |= sortbyINFComponent(romImageObj,sortedList);
                        }
                    }
                }
            }
        }
    }

    /**
     *This functions sorts the FD_Area based on the Offset value and adds to list.
     * @param romImageObj
     * @param sortedList
     * @throws Exception
     */
    private void sortFD_AREAWithDefinedOffset(Object romImageObj,Vector <Object> sortedList) throws Exception
    {
        // Inserts a block with a defined offset before the first list entry whose defined offset
        // is greater, skipping flag-8192, Auto and Top_FV entries. Equal offsets keep input order,
        // and the leading flag-8192 blocks stay in front. Auto and Top_FV blocks return without
        // being inserted. A value that getNumFromString rejects is logged as an overflow and
        // rethrown as a plain Exception.
        String strOfsetval="";

        if ( romImageObj instanceof FVBlock)
        {
            FVBlock fvBlock = (FVBlock)romImageObj;
            strOfsetval = evalAutoSizeAndOffset(fvBlock, "Offset", false);
            if(strOfsetval == null || strOfsetval.equalsIgnoreCase("Auto") || strOfsetval.equalsIgnoreCase("Top_FV"))
            {
                return;
            }
            Integer intvaltoinsert=0;
            try{
                intvaltoinsert=SDLUtil.getNumFromString(strOfsetval);
            }
            catch(SDLParseException nfe){
                ErrorHandler.getInstance().setLastErrorCode(-1);
                sdlLogger.log(java.util.logging.Level.SEVERE, "OverFlow Error occurred while parsing the Offset Field for the Object '"+ fvBlock.getName()+"' whose offset value is '" +fvBlock.getOffset()+"' "+ newLine);
                throw new Exception("Offset Value out of Range");
            }
            if(sortedList.isEmpty())
            {
                sortedList.add(romImageObj);
                return;
            }
            for(Object obj: sortedList)
            {
                FVBlock fvBlocktemp=(FVBlock)obj;
                if ((fvBlocktemp.getFlagOption(8192)) || fvBlocktemp.getOffset() == null
                    || (fvBlocktemp.getOffset().equalsIgnoreCase("Auto")) || (fvBlocktemp.getOffset().equalsIgnoreCase("Top_FV"))) {
                    continue;
                }
                String strOfsetvaltemp = evalAutoSizeAndOffset(fvBlocktemp, "Offset",false);
                Integer Valtemp = 0;
                try{
                    Valtemp = SDLUtil.getNumFromString(strOfsetvaltemp);
                }
                catch(SDLParseException nfe){
                    ErrorHandler.getInstance().setLastErrorCode(-1);
                    sdlLogger.log(java.util.logging.Level.SEVERE, "OverFlow Error occurred while parsing the Offset Field for the Object '"+ fvBlocktemp.getName()+"' whose offset value is '" +fvBlocktemp.getOffset()+"' "+ newLine);
                    throw new Exception("Offset Value out of Range");
                }

                if( Valtemp > intvaltoinsert)
                {
                    int iNdex = sortedList.indexOf(obj);
                    sortedList.insertElementAt(romImageObj, iNdex);

                    return;
                }
            }
            sortedList.add(romImageObj);
            return;
        }
    }

    /**
     * This functions insers the FD_Area at particular index.
     * @param obj
     * @param sortedList
     * @param index
     */
    public void insertObjBasedOnIndex(Object obj, Vector<Object> sortedList, int index)
    {
           // The recursion walks forward from index until it reaches a slot holding an Auto or
           // Top_FV block, inserting there, or passes the end, appending. Example: in [A at 0x0, B
           // Auto], an Auto block with index 1 starts at slot 0, skips A and goes before B, giving
           // [A, new, B].
           if(index+1 > sortedList.size())
           {
               sortedList.add(obj);
               return;
           }
           FVBlock blk = (FVBlock) sortedList.get(index);
           String strOfsetval = evalAutoSizeAndOffset(blk, "Offset", false);
           if(strOfsetval == null || (strOfsetval.equalsIgnoreCase("Auto")) || (strOfsetval.equalsIgnoreCase("Top_FV")))
           {
               sortedList.insertElementAt(obj, index);
           }
           else
           {
               index++;
               insertObjBasedOnIndex(obj,sortedList,index);
           }
    }

    /**
     * This function does checks on offset and sort index.
     * @param sortedList
     */
    private void sanityCheck(Vector <Object> sortedList)
    {
        // Walks the order, skipping flag-8192 blocks and tracking where the previous block ended.
        // An offset of 0, including Auto, Top_FV and missing offsets, follows the previous block.
        // A non-zero offset below that end throws SDLProcessException. Example: A at 0x0 with size
        // 0x10000 ends at 0x10000, and an Auto block of size 0x8000 then ends at 0x18000. A
        // following block at offset 0x14000 overlaps and throws.
        int currentOffset=0;
        for (Object obj: sortedList)
        {
            FVBlock fvBlock = (FVBlock)obj;
            if (fvBlock.getFlagOption(8192)) {
                continue;
            }
            //doing sanity check
            String offset = evalAutoSizeAndOffset(fvBlock, "Offset", true);
            String size = evalAutoSizeAndOffset(fvBlock, "Size", true);
            int offsetValue = SDLUtil.getNumFromString(offset);
            int sizeValue = SDLUtil.getNumFromString(size);

            if (offsetValue == 0) //if offset is 0 then set current offset
            {
                offsetValue = currentOffset;
            }
            else
            {
                // If the current offset is greater than offset value, then its overlapping.
                if(currentOffset > offsetValue)
                    throw new SDLProcessException( "FD_Area "+ fvBlock.getName()+" offset is overlapping.", fvBlock.getSDLModel().getChild());
            }
            currentOffset=offsetValue+sizeValue;
        }
    }

    /**
     * This functions returns the processed hex value from a string.
     * It expects input string to be in a form which is combination of string and hex value.
     * @param value
     * @return
     */
    private String getHexValuefromSize(String value) {
        // Returns the first 0x literal found in value, or value unchanged when there is none; for
        // example, "0x800000 bytes" gives 0x800000.
        String processedValue=value;
        Pattern pattern = Pattern.compile(HexValuePatternString);
        Matcher matcher = pattern.matcher(processedValue);
        if (matcher.find())
        {
            processedValue = matcher.group(1);
        }
        return processedValue;
    }


	
}
