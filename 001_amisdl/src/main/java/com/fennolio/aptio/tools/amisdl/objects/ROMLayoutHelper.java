package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.output.FDFOutputGenerator;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class ROMLayoutHelper {

	/* map -FD_AREA as Key & FFSFile vector list as value*/
	private static Map<String, Vector<FFSFile>> ffsFileOptionalFD_AreaMap = new HashMap<String, Vector<FFSFile>>();
	
	/* to store FFSFile,which has no matching APRIORI allocation or FFSFile which belongs to same type 
	 * but no allocation space in FD_Area*/
	private static Vector<FFSFile> orphanList = new Vector<FFSFile>();

	/* Vector to store all FFSFile list, which is added in ffsFileOptionalFD_AreaMap*/
	private static Vector<FFSFile> moduleFFS_File_List = new Vector<FFSFile>();
	
	public static final String VEB_OPTIONAL_FD_AREA = "optional_FD_Area";
	
	public static final String AUTO_OFFSET_ADDRESS_APTIOV_ROM_LAYOUT = "0xFFFFFFFFFFFFFFFE";
	
	/**
	 * This function is used for FD area Size validation
	 * @param fvBlock
	 * @param sdlProcessor
	 * @throws SDLProcessException
	 */
	public static void validateFDAREASize(FVBlock fvBlock,SDLProcessor sdlProcessor){
		// FD AREA with flag option 128 skips the Mandatory FD Area Size Validation
		if(fvBlock.getFlagOption(128))
			return;
		
		String size = fvBlock.getSize();
		
		try {
			// 16*16*16 is 4096 and 16*16*32 is 8192. Size 'Auto' needs a File unless one of these
			// two bits is set. Any other size must resolve to a number.
			if( size == null || size.isEmpty() ) {
				throw new SDLProcessException("FD_Area "+fvBlock.getName() + " 'Size' field should not be empty",fvBlock.getSDLModel().getChild());
			}
			else if(size.equalsIgnoreCase("Auto") && !fvBlock.getFlagOption(16*16*16) && !fvBlock.getFlagOption(16*16*32) && (fvBlock.getFile()==null || fvBlock.getFile().isEmpty())){
				throw new SDLProcessException("'File' expected to be configured for a '"+fvBlock.getFvBlocktype(fvBlock.getFlag())+"' type FD_AREA "+fvBlock.getName()+" of size 'Auto'",fvBlock.getSDLModel().getChild());
			}
			else if( !size.equalsIgnoreCase("Auto") ) {
				validateValue(size,sdlProcessor,"Size",fvBlock.getName());
			}
		} catch ( Exception e ) {
			// Every failure, including the ones thrown just above, is rethrown as an
			// SDLProcessException tied to the block's SDL file.
			throw new SDLProcessException(e.getMessage(),fvBlock.getSDLModel().getChild());
		}
		
	}
	
	/**
	 * This function is used for FD area Offset validation
	 * @param fvBlock
	 * @param aptioRepository
	 * @param sdlProcessor
	 * @throws SDLProcessException
	 */
	public static void validateFDAREAOffset(FVBlock fvBlock,AptioRepository aptioRepository,SDLProcessor sdlProcessor){

		// FD AREA with flag option 128 skips the Mandatory FD Area Offset Validation
		if(fvBlock.getFlagOption(128))
			return;

		try {
		String offset = fvBlock.getOffset();
		String index = fvBlock.getIndex();
		String fvBlockName = fvBlock.getName();
		String address = fvBlock.getAddress();
		
		// 16*16*32 is 8192, the standalone bit also tested elsewhere. This type only gets
		// warnings, and its offset and index are never validated.
		if( fvBlock.getFlagOption(16*16*32)  ) {
			if(offset != null && !offset.isEmpty()) {
				if(!offset.equalsIgnoreCase("Auto")) {
					SDLLogger.getInstance(aptioRepository).log("Warning: FD_AREA "+ fvBlockName + " of standalone type must have offset as 'Auto'. Hence defaulting to 'Auto'\n", aptioRepository.getProjectRoot() + fvBlock.getSDLModel().getChild(),fvBlock.getLineNumber());
				}
				if(index != null && !index.isEmpty()) {
					SDLLogger.getInstance(aptioRepository).log("Warning: FD_AREA "+ fvBlockName + " of standalone type should not have index. Hence defaulting to 'None'\n", aptioRepository.getProjectRoot() + fvBlock.getSDLModel().getChild(),fvBlock.getLineNumber());
				}
			}
		} else {
			if( offset == null || offset.isEmpty() ){
				throw new SDLProcessException("FD_Area "+fvBlockName + " 'Offset' field should not be empty",fvBlock.getSDLModel().getChild());
			} else if( !offset.equalsIgnoreCase("Auto") && !offset.equalsIgnoreCase("Top_FV")) {
				validateValue(offset,sdlProcessor,"Offset",fvBlockName);
			}
			
			if(address != null && !address.isEmpty()){
				if(!address.equalsIgnoreCase("Not memory mapped"))
					validateValue(address,sdlProcessor,"Address",fvBlockName);
			}
				
			if( index != null && !index.isEmpty()) {
				// offset cannot be null here, since an empty offset already threw above.
				if(offset.equalsIgnoreCase("Auto") || offset.equalsIgnoreCase("Top_FV")) {
					
					// With flag 16 or 4, the index names another FD_AREA in the same FD_INFO,
					// compared case-insensitively. Otherwise the index must be an integer of at
					// least 1.
					if(fvBlock.getFlagOption(16) || fvBlock.getFlagOption(4)) {
						boolean isfound = false;

						for(FVBlock fvBlk : aptioRepository.findFvBlocks(fvBlock.getFdInfo())) {
							String fvBlkName = fvBlk.getName();
							if(fvBlkName.equalsIgnoreCase(index)) {
								isfound = true;
								break;
							}
						}
						if(!isfound) {
							throw new SDLProcessException("FD_AREA "+index + " cannot be set as index of FD_AREA "+ fvBlockName + " as it doesn't belong to same FD .",fvBlock.getSDLModel().getChild());
						}
					} else {
						int indexValue = 0;
						try {
							indexValue = SDLUtil.getNumFromString(index);
						} catch (SDLParseException e) {
							throw new SDLParseException("FD_Area "+fvBlockName + " have invalid integer type. Check 'index' field.");
						}
						
						if ( indexValue <= 0 ){
							throw new SDLParseException("FD_Area "+fvBlockName + " integer index value should be a positive.");
						}
					}
				}
				else {
					throw new SDLProcessException("Configured index of FD_AREA "+fvBlockName+" is applicable only when offset is 'Auto'.",fvBlock.getSDLModel().getChild());
				}
			}
			
			/*Only one FD_AREA of an FD_INFO may have offset 'Top_FV'.*/
			if(offset.equalsIgnoreCase("Top_FV")){
				Vector<FVBlock> fvVector = collectTopFVFDArea(fvBlock.getFdInfo(),aptioRepository,fvBlock);
				if(fvVector != null && fvVector.size() > 0){
					String message = "";
					// collectTopFVFDArea drops an entry only if it is this same object with this
					// same name. For example, if A and B both use Top_FV, validating A finds [B]
					// and fails with "B,A". A single entry with A's own name raises no error.
					if(fvVector.size() != 1){
						for(FVBlock fvBlck : fvVector){
							message = message+fvBlck.getName() + ",";
						}
					}
					else{
						String top_FV_Block = fvVector.get(0).getName();
						if(!top_FV_Block.equalsIgnoreCase(fvBlockName)){
							message = message+top_FV_Block + ",";
						}
					}
					
					if(!message.isEmpty()) {
						message = message+fvBlockName;
						throw new SDLProcessException("FD_INFO has FD_AREA - "+message+" with offset as 'Top_FV'. Expected one FD_AREA to have offset as Top_FV for an FD_INFO.",fvBlock.getSDLModel().getChild());
					}
				}
			} 

			if( index != null && !index.isEmpty() ){
				// An 'Auto' area with flag 4 may not use the Top_FV area as its index.
				if(offset.equalsIgnoreCase("Auto") && fvBlock.getFlagOption(4)){
					FVBlock indexedFVBlk=aptioRepository.getFVBlock(index);
					if(indexedFVBlk.getOffset().equalsIgnoreCase("Top_FV")){
						throw new SDLProcessException("Please change the index of "+fvBlockName +". FD_Area "+ indexedFVBlk.getName()+" offset is 'Top_FV'. Any firmware volume cannot be configured as 'after' index of "+ indexedFVBlk.getName()+".",fvBlock.getSDLModel().getChild());
					}
				}
			}
			else if(offset.equalsIgnoreCase("Auto")) {
				throw new SDLProcessException("FD_AREA "+ fvBlockName + " of offset 'Auto' "+
						"cannot be configured without index value.",fvBlock.getSDLModel().getChild());
			}
		}
		
		} catch ( Exception e ) {
			// Every failure in this method leaves as an SDLProcessException tied to the block's
			// SDL file, including those already thrown as SDLProcessException or SDLParseException
			// above.
			throw new SDLProcessException(e.getMessage(),fvBlock.getSDLModel().getChild());
		}
	}
	
	/**
	 * Resolves the token value and checks that it is a valid integer.
	 * @param sTokenValue
	 * @param sdlProcessor
	 * @param field
	 * @param fvBlockName
	 * @throws SDLParseException
	 */
	private static void validateValue(String sTokenValue,SDLProcessor sdlProcessor, String field,String fvBlockName) throws Exception{
		MutableInteger deep = new MutableInteger( 200 );
		try {
			// The budget of 200 levels is counted down by nested token substitution; a value of 0
			// afterwards means it ran out. If the error mentions NumberFormatException, it is
			// ignored and the unsubstituted text is parsed below.
			sTokenValue = sdlProcessor.getTokenValue(sTokenValue,1,deep);
		} catch ( Exception e ) {
			if ( deep.getValue( ) == 0  ) {
				throw new SDLParseException("Level of recursive substitution within Token's value is too deep.");
			}else if ( e.getMessage().contains("NumberFormatException") ) {  /*Try catch block for nested Token*/
			}
			else {
				throw e;
			}
		}

		try {
			// The parsed long is discarded; only whether the value parses as a number matters
			// here.
			SDLUtil.getNumLFromString(sTokenValue);
		} catch (SDLParseException e) {
			throw new SDLParseException("FD_Area "+fvBlockName + " have invalid integer type. Check '"+field+"' field.");
		}
	}
	
	public static Vector<FVBlock> collectTopFVFDArea(String fdInfoName,AptioRepository aptioRepository,FVBlock fvBlock){
		Vector<FVBlock> topFVFDArea = new Vector<FVBlock>();
		for(FVBlock fvBlk : aptioRepository.findFvBlocks(fdInfoName)){
			if(fvBlk.getOffset()!=null && fvBlk.getOffset().equalsIgnoreCase("Top_FV")){
				if(!fvBlk.equals(fvBlock) || !fvBlk.getName().equalsIgnoreCase(fvBlock.getName())){
					topFVFDArea.add(fvBlk);
				}
			}
		}
		return topFVFDArea;
	}

	public static void ValidateFFSFile(AptioRepository aptioRepository) {

		for( FVBlock fvBlock : aptioRepository.getFvBlocks() ) {

			if( fvBlock.getFlagOption( 128 ) ) { continue; }

			for(FFSFile ffsFile : aptioRepository.findFfsFiles(fvBlock.getName())) {
				if(ffsFile.getFlagOption(128))
					continue;
				// Only 'Dynamic' or 'StandAlone' FD AREA may have child FFS_File
				if((!fvBlock.getFlagOption(16*16*16) && !fvBlock.getFlagOption(16*16*32))){
					List<FFSFile> ffsfiles = aptioRepository.findFfsFiles(fvBlock.getName());
					if(ffsfiles != null && ffsfiles.size() > 0 )
						throw new SDLProcessException("FD_Area "+fvBlock.getName()+" of type Raw, should not have any Child FFS_File. Please remove the child or change the type.",fvBlock.getSDLModel().getChild());
				}
			}
		}


		// Names are lowercased so the contains check below ignores case.
		Vector<String> ffsFile_ModuleType = new Vector<String>();
		for( FFSFile ffsFile : aptioRepository.getFfsFiles() ) {
			if( ffsFile.getFlagOption( 128 ) ) { continue; }
			mandatoryCheckForFD_Area(ffsFile);

			if(ffsFile.getModuleType() !=null && !(ffsFile.getModuleType().isEmpty()))
				ffsFile_ModuleType.add(ffsFile.getName().toLowerCase());

		}


		if(ffsFile_ModuleType.size() > 0){
			for(FFSFile ffsFile : aptioRepository.getFfsFiles()){
				if(ffsFile.getFlagOption( 128 )) continue;

				// A file placed relative to another (flag 16 or 4) may not use a file whose input
				// is a module type as its index.
				if((ffsFile.getFlagOption(16)) || (ffsFile.getFlagOption(4)) ) {
					if(ffsFile_ModuleType.contains(ffsFile.getIndex().toLowerCase())){
						throw new SDLProcessException("FFS_File "+ffsFile.getIndex()+" cannot be set as index of FFS_File "+ffsFile.getName()+" as it's input is 'Module Type'.",ffsFile.getSDLModel().getChild());
					}
				}
			}
		}
	}


	public static void mandatoryCheckForFD_Area(FFSFile ffsFile){

		String infComponent = ffsFile.getInfComponent();

		//Condition for FD_Area property is optional for FFS_File of type input = INFComponent.

		if(((infComponent == null) || (infComponent != null && infComponent.isEmpty())) && (ffsFile.getFvBlockName()==null || ffsFile.getFvBlockName().isEmpty()))
			throw new SDLProcessException("Mandatory field FD_AREA is missing for FFS_File "+ffsFile.getName()+". FD_Area is optional only for FFS_File of 'INFComponent' input type.",ffsFile.getSDLModel().getChild());

	}

	/**
	 * Collects FFSFile which has no FD_Area allocation, i.e For that FFSFile there is no call from FD_Area (allocation space)
	 * and creates map ffsFileOptionlFD_AreaMap with optionalFD_Area as key and FFSFile as vector list.
	 * @param aptioRepository
	 */
	public static void collect_FFSFile_With_Optional_FDArea(AptioRepository aptioRepository){

		// The shared static collections are emptied first, so each run rebuilds them from the
		// repository alone.
		orphanList.removeAllElements();
		ffsFileOptionalFD_AreaMap.clear();
		moduleFFS_File_List.removeAllElements();

		Vector<FVBlock> othersList = new Vector<FVBlock>();
		FDFOutputGenerator fdfOutputGenerator = new FDFOutputGenerator(aptioRepository);// To use the existing FD_Area sorting API

		for(FDInfo fdInfo : aptioRepository.getFDInfo()){

			if(fdInfo.getFlagOption(128))
				continue;
			Vector<Object> sortedFD_Area = null;
			try {
				// Areas are visited in offset order. Because a file already in moduleFFS_File_List
				// is skipped, each optional-area file goes to the first matching area by offset. A
				// sort failure is only logged, and that FD is skipped.
				sortedFD_Area = fdfOutputGenerator.sortFD_Area_by_Offset(fdfOutputGenerator.getActiveFvBlocks(fdInfo));
			} catch (Exception e) {
				SDLLogger.getInstance(aptioRepository).log(e.getMessage());
			}

			if(sortedFD_Area!=null){
				for(Object obj : sortedFD_Area){
					FVBlock fvBlock = (FVBlock)obj;

					if(fvBlock.getFlagOption(128))
						continue;

					if(fvBlock.getFlagOption(8192))// avoid standalone FV
						continue;

					//Module Type of the FV may be DXE or PEI
					othersList.removeAllElements();
					String type = getModuleTypeofFV(fvBlock, aptioRepository, othersList);

					// map same type FFS_File list with allocated FV_Block
					for(FFSFile ffsFile : aptioRepository.findFfsFiles("")){/* Here empty string is passed as parameter to get ffsFile without FD_Area*/

						if(ffsFile.getFlagOption(128))
							continue;

						if(moduleFFS_File_List.contains(ffsFile))
							continue;

						if(ffsFile.getInfComponent() == null || ffsFile.getInfComponent().isEmpty()) continue;

						String moduleType = getModuleType(ffsFile, aptioRepository);

						// A file whose INF component has no supported types goes straight to the
						// orphan list.
						if(moduleType == null || moduleType.isEmpty()) {
							addtoMap("", ffsFile);
							continue;
						}

						String aprioritype = getAprioriType(moduleType);

						// A module type with no DXE/PEI token goes to the first area that already
						// holds such a file.
						if(aprioritype == null || aprioritype.isEmpty()) {
							if(othersList.size()>0)
								addtoMap(fvBlock.getName(), ffsFile);
							continue;
						}

						// aprioritype is non-empty here, so an area whose type is "" never takes a
						// file on this path.
						if(aprioritype.equalsIgnoreCase(type))
							addtoMap(fvBlock.getName(), ffsFile);
					}
				}
			}
		}

		// FFSFile not yet collected are added to the orphan list.
		for(FFSFile ffsFile : aptioRepository.findFfsFiles("")){
			if(!moduleFFS_File_List.contains(ffsFile))
				addtoMap("", ffsFile);
		}

	}

	/**
	 * API to store the required collection from ffsFile and fdArea information
	 * @param fvBlockName
	 * @param ffsFile
	 */
	private static void addtoMap(String fvBlockName,FFSFile ffsFile) {

		// skip FFSFile which is already collected
		if(moduleFFS_File_List.contains(ffsFile) )
			return;

		// FFSFile without FD_Area name goes to the orphan list
		if((fvBlockName==null || fvBlockName.isEmpty()) && !orphanList.contains(ffsFile)){
			orphanList.add(ffsFile);
		}
		else{
			if(ffsFileOptionalFD_AreaMap.containsKey(fvBlockName)){
				ffsFileOptionalFD_AreaMap.get(fvBlockName).add(ffsFile);
			}
			else{
				Vector<FFSFile> ffsFileVector = new Vector<FFSFile>();
				ffsFileVector.add(ffsFile);
				ffsFileOptionalFD_AreaMap.put(fvBlockName, ffsFileVector);
			}
		}
		// Every file in orphanList or the map is also recorded here, so the early return keeps a
		// file from being placed twice.
		moduleFFS_File_List.add(ffsFile);
	}

	/**
	 * Returns FV_Block type for the firmware volume.
	 * It returns the apriori type (PEI or DXE) of the last ffsfile inside FV that has one,
	 * or an empty string if there is none.
	 * FV having ffsfile with a module type of other apriori type is added to othersList.
	 * @param fvBlock
	 * @param aptioRepository
	 * @param othersList
	 * @return
	 */
	private static String getModuleTypeofFV(FVBlock fvBlock,AptioRepository aptioRepository,Vector<FVBlock> othersList){

		String type = ""; 

		for(FFSFile ffsFile : aptioRepository.findFfsFiles(fvBlock.getName())){
			if(ffsFile.getInfComponent() == null || ffsFile.getInfComponent().isEmpty()) continue;

			String moduleType = getModuleType(ffsFile, aptioRepository);

			if(moduleType == null || moduleType.isEmpty()) continue;

			String aprioritype = getAprioriType(moduleType);

			if(aprioritype == null || aprioritype.isEmpty()){
				othersList.add(fvBlock);
				continue;
			}

			// The last file with a DXE or PEI type decides. For example, files PEIM then
			// DXE_DRIVER give "DXE". othersList may get this area more than once, but only its
			// size is read.
			type = aprioritype;

		}

		return type;
	}

	/**
	 * This returns the live collection, which the next collect run clears and refills.
	 */
	public static Vector<FFSFile> getOrphanList(){
		return orphanList;
	}

	/**
	 * This returns the live map, which the next collect run clears and refills.
	 */
	public static Map<String, Vector<FFSFile>> getFfsFileOptionalFD_AreaMap(){
		return ffsFileOptionalFD_AreaMap;
	}

	/**
	 * Returns aprioritype i.e DXE or PEI, or null if none matches.
	 * @param moduleType
	 * @return
	 */
	public static String getAprioriType(String moduleType){
		String aprioriType = null;
		if(moduleType == null || moduleType.isEmpty())
			return aprioriType;


		// Tokens are split on spaces only, and the first token starting with DXE or PEI (any case)
		// wins. For example, "DXE_DRIVER PEIM" gives "DXE", and "SEC" gives null.
		StringTokenizer modTypeTokenizer = new StringTokenizer(moduleType, " ");
		String curToken = "";
		while(modTypeTokenizer.hasMoreTokens())
		{
			curToken = modTypeTokenizer.nextToken();
			if(curToken.toUpperCase().startsWith("DXE"))
			{
				aprioriType = "DXE";
				break;
			}
			else if(curToken.toUpperCase().startsWith("PEI"))
			{
				aprioriType = "PEI";
				break;
			}
		}

		return aprioriType;
	}

	public static void validateFdAreaType(FVBlock fvBlock,AptioRepository aptioRepository) {
		if(fvBlock.getFlagOption(128))
			return;
		String message = "Warning: The following properties are not applicable for FD_Area '" + fvBlock.getName() + "' of type RAW:" +
				"\n 'Alignment, FFS_Guid & Ext_Header_Info' \n Please remove these properties from the sdl file or change the type.\n";
		// RAW here means neither 4096 nor 8192 is set. Unused properties only produce a warning.
		boolean isFD_AREARawType = !fvBlock.getFlagOption(4096) &&
				!fvBlock.getFlagOption(8192);
		boolean isInvalidFieldSet = (fvBlock.getAlignment() != null && !fvBlock.getAlignment().isEmpty()) ||
				(fvBlock.getFFSGuid()!=null && !fvBlock.getFFSGuid().isEmpty()) ||
				(fvBlock.getExtHeaderInfo()!=null && !(fvBlock.getExtHeaderInfo().isEmpty()));
		if(isFD_AREARawType && isInvalidFieldSet){
			SDLLogger.getInstance(aptioRepository).log(message,aptioRepository.getProjectRoot() + fvBlock.getSDLModel().getChild(),fvBlock.getLineNumber());
		}
		
		if(fvBlock.getIsRefFDArea()) {
			String refArea = fvBlock.getReferredFDArea();
			for(FVBlock testfvBlock: aptioRepository.getFvBlocks()) {
				if(testfvBlock.getFlagOption(128))
					continue;
				
				// The referred area is matched by name ignoring case. Areas flagged 128 are not
				// considered.
				if(refArea.equalsIgnoreCase(testfvBlock.getName()) && testfvBlock.getFlagOption(8192)) {
					throw new SDLProcessException("Referred FD Area Should not be StandAlone type for Reference FV Block",fvBlock.getSDLModel().getChild());
				}	
			}
		}
	}

	public static String getModuleType(FFSFile ffsFile,AptioRepository aptioRepository) {
		String moduleType = null;

		if(ffsFile.getInfComponent() == null || ffsFile.getInfComponent().isEmpty()) 
			return moduleType;

		// Returns null when the INF component is not found.
		BaseToken baseTok = aptioRepository.findINFComponent(ffsFile.getInfComponent(),null);
		if(baseTok != null) {
			moduleType = baseTok.getSupported_Types();
		}
		return moduleType;
	}
	
	public static String getFDAreaName(FFSFile ffsFile){
		// An explicit FD_Area wins. Otherwise the answer comes from the map built by
		// collect_FFSFile_With_Optional_FDArea. Orphans and files never collected get
		// VEB_OPTIONAL_FD_AREA.
		if(ffsFile.getFvBlockName() != null && !(ffsFile.getFvBlockName().isEmpty()))
			return ffsFile.getFvBlockName();
		
		String fdArea = VEB_OPTIONAL_FD_AREA;
		for(String fdArea_key : ffsFileOptionalFD_AreaMap.keySet()){
			Vector<FFSFile> ffsFileList = ffsFileOptionalFD_AreaMap.get(fdArea_key);
			if(ffsFileList.contains(ffsFile)){
				fdArea = fdArea_key;
				break;
			}
		}
		
		return fdArea;  
	}

}
