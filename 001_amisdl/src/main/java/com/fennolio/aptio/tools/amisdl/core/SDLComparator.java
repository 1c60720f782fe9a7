/*
 * Finds the objects that changed or disappeared between two snapshots of SDL objects and records
 * their attribute differences in the static sdlObjectsMap. getSDLObjects fills a list with the
 * repository objects that belong to one SDL model. compareSDLObjects then matches each old object
 * to a new one by name and class, and sends mismatched objects through compareObject and unmatched
 * ones through constructDeletedObjects. Both paths look for a repository clone via
 * checkClonedObject, ask the old object for its differences, and store them through insertToMap
 * under a type label and the object's name. The map and both lists are static, so they are shared
 * across calls and project paths until destroyResource clears them.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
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
import com.fennolio.aptio.tools.amisdl.objects.Module;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.Platform;
import com.fennolio.aptio.tools.amisdl.objects.RSVChipset;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Segment;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.veb.core.SDLModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Compares an old and a new list of SDL objects and collects the modified and
 * deleted objects into a map keyed by object type, then by object name.
 */
public class SDLComparator {
	
	/**
	 * Suffix joined to a type label with an underscore to key removed objects, giving keys such as
	 * TOKEN_Deleted.
	 */
	public static final String DELETED_NODE = "Deleted";
	/**
	 * The outer key is a type label such as TOKEN or FD_AREA, with _Deleted added for removals.
	 * The value stored under each name is the list returned by isDifferent, and both map levels
	 * keep insertion order.
	 */
	public static LinkedHashMap<String, LinkedHashMap<String, List>> sdlObjectsMap = new LinkedHashMap<String, LinkedHashMap<String, List>>();
	public static List<BaseToken> oldSdlList = new ArrayList<BaseToken>();
	public static List<BaseToken> newSdlList = new ArrayList<BaseToken>();
	String vebProjectPath;
	private static SDLComparator sdlcomparator = null;
	/**
	 * Side result of getObjectFromList, true when that call found a counterpart. compareSDLObjects
	 * reads it right after the call, before the next lookup overwrites it.
	 */
	boolean objectFoundinNewList = false;
	
	/**
	 * Lazily creates one shared instance. Each call replaces its project path, so the last
	 * caller's path is used by every later repository lookup through the instance.
	 */
	public static SDLComparator getInstance(String vebProjectPath) {
		if(sdlcomparator == null) {
			sdlcomparator = new SDLComparator();
		}
		sdlcomparator.vebProjectPath = vebProjectPath;
		return sdlcomparator;
	}
		
	/**
	 * Appends to sdlList every repository object whose SDL model matches sdlModel, in a fixed kind
	 * order that starts with tokens and ends with platforms. The repository is found by the path
	 * set in getInstance.
	 */
	public void getSDLObjects(SDLModel sdlModel, List<BaseToken> sdlList) {
		
		AptioRepository aptioRepository = GlobalRegistry.getInstance().getAptioRepository(vebProjectPath);
		
		collectSDLTokens(aptioRepository.getTokens(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getPciDevices(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getIoDevices(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getInfComponent(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getLibraryMappings(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getPcd(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getSIODevices(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getLDevices(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getModules(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getPaths(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getOutRegisters(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getFDInfo(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getFvBlocks(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getFfsFiles(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getIrqLinks(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getIoApics(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getRsvChipSet(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getELinks(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getSegments(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getDmaLink(), sdlModel, sdlList);
		collectSDLTokens(aptioRepository.getPlatform(), sdlModel, sdlList);
		
	}
	
	/**
	 * Every element must be a BaseToken, or the cast throws ClassCastException. Only tokens whose
	 * SDL model child equals sdlModel's child are added; a segment that validation created for an
	 * unknown name has no SDL model and is skipped. Matching tokens are appended to sdlList,
	 * not replacing its contents.
	 */
	public void collectSDLTokens(List<?> tokenList, SDLModel sdlModel, List<BaseToken> sdlList) {
		
		for (Object token : tokenList) {
			BaseToken baseToken = (BaseToken) token;
			if(baseToken.getSDLModel() != null && baseToken.getSDLModel().getChild().equals(sdlModel.getChild())) {
				sdlList.add(baseToken);				
			}	
		}		
	}

	/**
	 * oldList and newList are only read; modifiedList and deletedList are filled, and the
	 * differences for both end up in sdlObjectsMap.
	 */
	public void compareSDLObjects(List<BaseToken> oldList, List<BaseToken> newList, List<BaseToken> modifiedList, List<BaseToken> deletedList) {
	
		BaseToken newObject = null;
		for (BaseToken oldObject : oldList) {
			// newObject is non-null exactly when objectFoundinNewList is true, so an old object
			// lands in at most one of the two result lists, and one with an equal counterpart
			// lands in neither.
			newObject = getObjectFromList(oldObject, newList);
			if(newObject != null && !oldObject.equals(newObject)) {
				modifiedList.add(oldObject);
			}
			if(!objectFoundinNewList) {   // not present in the new list, so it was deleted
				deletedList.add(oldObject);
			}	
		}

	 	// The counterpart is looked up again inside compareObject; as long as newList is
	 	// unchanged, that lookup returns the same match chosen above.
	 	compareObject(modifiedList, newList);    // Compare each object with obj in another list
	 	constructDeletedObjects(deletedList);
	 
	}
	
	/**
	 * For each modified object, finds its counterpart again, looks for a repository clone with
	 * flag true, and records the attribute differences. An object whose difference list is empty
	 * leaves no map entry.
	 */
	public void compareObject(List<BaseToken> modifiedList, List<BaseToken> newList) {
				
		BaseToken newObject = null;
		for (BaseToken oldObject : modifiedList) {
			newObject = getObjectFromList(oldObject,newList);
			if(newObject != null) {
			
				BaseToken cloneObj = checkClonedObject(oldObject, newObject, true);
				constructSDLObjects(oldObject, oldObject.isDifferent(newObject, cloneObj));
			}
			
		}

	}
		
	/**
	 * Picks the counterpart among new objects with the same name and class. A single candidate is
	 * taken as is. With several, the first whose dependency expression equals the old one wins,
	 * otherwise the last candidate. For example, old FOO with expression A against new FOO(B),
	 * FOO(A) picks the second; against FOO(B), FOO(C) it picks FOO(C). With no candidate the
	 * result is null.
	 */
	private BaseToken getObjectFromList(BaseToken oldObject, List<BaseToken> newList) {
		Vector<BaseToken> tokenList = new Vector<BaseToken>();     // objects in the new list sharing the old object's name
		BaseToken newObject = null;
		// Reset first so that a miss in this call is not hidden by an earlier hit.
		objectFoundinNewList = false;
		tokenList = getTokensByName(newList, oldObject);
		if(!tokenList.isEmpty() && tokenList.size() == 1) {
			objectFoundinNewList = true;
			newObject = tokenList.get(0);
		}
		else if(tokenList.size() > 1) {
			Iterator<BaseToken> itr = tokenList.iterator();
			while(itr.hasNext()){
				BaseToken tempToken = itr.next();
				if(oldObject.getDependencyExpr().equals(tempToken.getDependencyExpr())) {
					newObject = tempToken;
					objectFoundinNewList = true;
					break;
				}
			}
			if(newObject==null) {
				newObject = tokenList.get(tokenList.size()-1);  // no matching dependency expression, fall back to the last match
				objectFoundinNewList= true;
			}
			return newObject;
		}
		
		return newObject;
		
	}
	
	/**
	 * Returns the objects of newList that have the same name (ignoring case)
	 * and the same class as oldObject.
	 */
	private Vector<BaseToken> getTokensByName(List<BaseToken> newList, BaseToken oldObject){
		
		// Candidates keep newList order, which decides the last-candidate fallback in
		// getObjectFromList. Class equality is exact, so a subclass instance never matches its
		// superclass.
		Vector<BaseToken> temptokenList = new Vector<BaseToken>();
		Iterator<BaseToken> itr = newList.iterator();
		while(itr.hasNext()){
			BaseToken newObject = itr.next();
			if(oldObject.getName().equalsIgnoreCase(newObject.getName()) && oldObject.getClass().equals(newObject.getClass())) {
				temptokenList.add(newObject);
			}
		}
		return temptokenList;
	}

	/**
	 * Each removed object is compared against a freshly built blank object of its own kind, and
	 * the result is stored under its type label plus _Deleted. For example, a removed Pcd goes
	 * under PcdMapping_Deleted. The labels are the same strings that getSdlObjectList accepts.
	 */
	public void constructDeletedObjects(List<BaseToken> deletedList) {
		
		BaseToken newToken = null;
		BaseToken cloneObj = null;
		String tokenType = "";
		
		for (BaseToken deleteToken : deletedList) {
			
			// The first matching instanceof branch wins, so branch order decides the label of any
			// object that is an instance of more than one listed class.
			if(deleteToken instanceof Token){
				newToken = new Token();
				tokenType = "TOKEN";
			}
			else if(deleteToken instanceof PCIDevice) {
				newToken = new PCIDevice();
				tokenType = "PCIDEVICE";
			}
			else if(deleteToken instanceof IODevice) {
				newToken = new IODevice();
				tokenType = "IODEVICE";
			}
			else if(deleteToken instanceof INFComponent) {
				newToken = new INFComponent();
				tokenType = "INFComponent";
			}
			else if (deleteToken instanceof LibraryMapping) {
				newToken = new LibraryMapping();
				tokenType = "LibraryMapping";
			}
			else if (deleteToken instanceof Pcd) {
				newToken = new Pcd();
				tokenType = "PcdMapping";
			}
			else if (deleteToken instanceof SIODevice) {
				newToken = new SIODevice();
				tokenType = "SIODEVICE";
			}
			else if (deleteToken instanceof LDevice) {
				newToken = new LDevice();
				tokenType = "LDEVICE";
			}
			else if (deleteToken instanceof Module) {
				newToken = new Module();
				tokenType = "MODULE";
			}
			else if (deleteToken instanceof Path) {
				newToken = new Path();
				tokenType = "PATH";
			}
			else if (deleteToken instanceof OutRegister) {
				newToken = new OutRegister();
				tokenType = "OUTPUTREGISTER";
			}
			else if (deleteToken instanceof IRQlink) {
				newToken = new IRQlink();
				tokenType = "IRQLINK";
			}
			else if (deleteToken instanceof Segment) {
				newToken = new Segment();
				tokenType = "SEGMENT";
			}
			else if (deleteToken instanceof IOAPIC) {
				newToken = new IOAPIC();
				tokenType = "IOAPIC";
			}
			else if (deleteToken instanceof Elink) {
				newToken = new Elink();
				tokenType = "ELINK";
			}
			else if (deleteToken instanceof FDInfo) {
				newToken = new FDInfo();
				tokenType = "FD_INFO";
			}
			else if (deleteToken instanceof FFSFile) {
				newToken = new FFSFile();
				tokenType = "FFS_FILE";
			}
			else if (deleteToken instanceof FVBlock) {
				newToken = new FVBlock();
				tokenType = "FD_AREA";
			}
			else if (deleteToken instanceof RSVChipset) {
				newToken = new RSVChipset();
				tokenType = "RSVCHIPSET";
			}
			else if (deleteToken instanceof DMALink) {
				newToken = new DMALink();
				tokenType = "DMALINK";
			}
			else if (deleteToken instanceof Platform) {
				newToken = new Platform();
				tokenType = "Platform";
			}
			// With flag false, a single repository entry with the name is enough to count as a
			// clone, whereas modified objects need more than one.
			cloneObj = checkClonedObject(deleteToken, newToken, false);
			insertToMap(tokenType+"_"+DELETED_NODE, deleteToken,deleteToken.isDifferent(newToken, cloneObj) );
			
		}
		
	}
	
	
	/**
	 * Uses the same type-to-label table as constructDeletedObjects, without the suffix. An object
	 * of none of the listed kinds is not recorded.
	 */
	public void constructSDLObjects(BaseToken oldObject, List<AttributeDifference> list) {
		
		// With no differences nothing is recorded, so unchanged objects never appear in the map.
		if(list.isEmpty()) {
			return;
		}
		
		if(oldObject instanceof Token){
			insertToMap("TOKEN",oldObject, list);
		}
		else if(oldObject instanceof PCIDevice) {
			insertToMap("PCIDEVICE",oldObject, list);
		}
		else if(oldObject instanceof IODevice) {
			insertToMap("IODEVICE",oldObject, list);
		}
		else if(oldObject instanceof INFComponent) {
			insertToMap("INFComponent",oldObject, list);
		}
		else if (oldObject instanceof LibraryMapping) {
			insertToMap("LibraryMapping",oldObject, list);
		}
		else if (oldObject instanceof Pcd) {
			insertToMap("PcdMapping",oldObject, list);
		}
		else if (oldObject instanceof SIODevice) {
			insertToMap("SIODEVICE",oldObject, list);
		}
		else if (oldObject instanceof LDevice) {
			insertToMap("LDEVICE",oldObject, list);
		}
		else if (oldObject instanceof Module) {
			insertToMap("MODULE",oldObject, list);
		}
		else if (oldObject instanceof Path) {
			insertToMap("PATH",oldObject, list);
		}
		else if (oldObject instanceof OutRegister) {
			insertToMap("OUTPUTREGISTER",oldObject, list);
		}
		else if (oldObject instanceof IRQlink) {
			insertToMap("IRQLINK",oldObject, list);
		}
		else if (oldObject instanceof Segment) {
			insertToMap("SEGMENT",oldObject, list);
		}
		else if (oldObject instanceof IOAPIC) {
			insertToMap("IOAPIC",oldObject, list);
		}
		else if (oldObject instanceof Elink) {
			insertToMap("ELINK",oldObject, list);
		}
		else if (oldObject instanceof FDInfo) {
			insertToMap("FD_INFO",oldObject, list);
		}
		else if (oldObject instanceof FFSFile) {
			insertToMap("FFS_FILE",oldObject, list);
		}
		else if (oldObject instanceof FVBlock) {
			insertToMap("FD_AREA",oldObject, list);
		}
		else if (oldObject instanceof RSVChipset) {
			insertToMap("RSVCHIPSET",oldObject, list);
		}
		else if (oldObject instanceof DMALink) {
			insertToMap("DMALINK",oldObject, list);
		}
		else if (oldObject instanceof Platform) {
			insertToMap("Platform",oldObject, list);
		}
		
	}
	
	/**
	 * Creates the inner map the first time a label is used. Because the inner key is the name
	 * alone, a later object with the same label and name replaces the earlier object's list, and
	 * the entry keeps its original position.
	 */
	public void insertToMap(String tokenType, BaseToken oldObject,List list) {
		
		if(!sdlObjectsMap.containsKey(tokenType)) {
			LinkedHashMap<String,List> temp = new LinkedHashMap<String, List>();
			temp.put(oldObject.getName(), list);
			sdlObjectsMap.put(tokenType, temp);
		} else {
			sdlObjectsMap.get(tokenType).put(oldObject.getName(), list);
		} 
		

	}
	/**
	 * Looks up the repository list for newObject's kind; the empty type string matches no label,
	 * so only instanceof decides. INF components, library mappings and PCDs are searched by the
	 * old object through findClonedObject, and other kinds by the new object's name.
	 */
	public BaseToken checkClonedObject(BaseToken oldObject, BaseToken newObject, boolean flag) {
		List<?> sdlList = new ArrayList<Token>();
				
		sdlList = SDLComparator.getSdlObjectList("",vebProjectPath,newObject);
	 	
	 	if(oldObject instanceof INFComponent || oldObject instanceof LibraryMapping || oldObject instanceof Pcd) {
			return getCloned(sdlList, oldObject, flag);
		}
		else {
			return getClonedObj(sdlList, newObject, flag);
		}
		
	}
	
	/**
	 * Returns what findInList found for the name only when the count of entries with that name
	 * meets the threshold: more than one with flag true, at least one with flag false. For
	 * example, a name present once yields null for a modified object but the entry for a deleted
	 * one.
	 */
	private BaseToken getClonedObj(List<?> sdlList, BaseToken newObject, boolean flag){
		
		BaseToken pCloneToken = SDLProcessor.findInList(sdlList, newObject.getName());
		
		SDLProcessor sdlProcessor = new SDLProcessor(vebProjectPath);
 		MutableInteger mutableInt = new MutableInteger(0);
 		Vector<BaseToken> tokenList = null;
 		
 		// Fetches the same list the caller passed in, since the lookup depends only on newObject's
 		// kind.
 		sdlList = SDLComparator.getSdlObjectList("",vebProjectPath,newObject);
 		
 		tokenList = sdlProcessor.getTokenListbyName(sdlList, newObject.getName(), mutableInt);
 		
 		if(flag) {
 			if(tokenList.size() > 1) {
 				return pCloneToken;
 		 	}
 		} else {
 			if(!tokenList.isEmpty()) {
 				return pCloneToken;
 			}
 		}
 		
 		return null;
	}
	
	/**
	 * Uses the same thresholds as getClonedObj, but the clone is chosen by
	 * SDLProcessor.findClonedObject among the entries named like oldObject. The result is null
	 * when the threshold is not met.
	 */
	public BaseToken getCloned(List<?> list,BaseToken oldObject, boolean flag) {
		
		SDLProcessor sdlProcessor = new SDLProcessor(vebProjectPath);
 		MutableInteger mutableInt = new MutableInteger(0);
 		Vector<BaseToken> tokenList;
 		BaseToken pCloneToken = null;
 		tokenList = sdlProcessor.getTokenListbyName(list, oldObject.getName(), mutableInt);
 		if(flag) {
 			if(tokenList.size() > 1) {
 				pCloneToken = sdlProcessor.findClonedObject(tokenList, oldObject);
 		 	}
 		} else {
 			if(!tokenList.isEmpty()) {
 				pCloneToken = sdlProcessor.findClonedObject(tokenList, oldObject);
 			} 
 		}

		return pCloneToken;
	}

	public static LinkedHashMap<String, LinkedHashMap<String, List>> getsdlObjectsMap() {
		return sdlObjectsMap;
	}

	public static List<BaseToken> getOldSdlList() {
		return oldSdlList;
	}

	public static void setOldSdlList(List<BaseToken> oldSdlList) {
		SDLComparator.oldSdlList = oldSdlList;
	}

	public static List<BaseToken> getNewSdlList() {
		return newSdlList;
	}

	public static void setNewSdlList(List<BaseToken> newSdlList) {
		SDLComparator.newSdlList = newSdlList;
	}

	/**
	 * Clears the shared collections in place rather than replacing them. Lists handed to
	 * setOldSdlList or setNewSdlList are emptied too, and a reference obtained from
	 * getsdlObjectsMap then sees an empty map.
	 */
	public static void destroyResource() {
		
		if(sdlObjectsMap != null) {
			sdlObjectsMap.clear();
		}
		if(oldSdlList != null) {
			oldSdlList.clear();
		}
		if(newSdlList != null) {
			newSdlList.clear();
		}
		
	}
	/**
	 * objectType is matched ignoring case, and sdlObject by instanceof, in one chain where the
	 * first true branch wins. Either argument alone is enough; for example, ("fd_area", path,
	 * null) returns the FV blocks. objectType must not be null, and the result is null when
	 * nothing matches.
	 */
	public static List<?> getSdlObjectList(String objectType, String projectPath, BaseToken sdlObject){

		AptioRepository aptioRepository = GlobalRegistry.getInstance().getAptioRepository(projectPath);
		
		List<?> sdlList = null; 
		
		if(objectType.equalsIgnoreCase("TOKEN") || sdlObject instanceof Token) {
			sdlList = aptioRepository.getTokens();
		}
		else if(objectType.equalsIgnoreCase("OUTPUTREGISTER") || sdlObject instanceof OutRegister) {
			sdlList = aptioRepository.getOutRegisters();	
		}
		else if(objectType.equalsIgnoreCase("PATH")  || sdlObject instanceof Path) {
			sdlList = aptioRepository.getPaths();
		}
		else if(objectType.equalsIgnoreCase("MODULE")  || sdlObject instanceof Module) {
			sdlList = aptioRepository.getModules();
		}
		else if(objectType.equalsIgnoreCase("IRQLINK")  || sdlObject instanceof IRQlink) {
			sdlList = aptioRepository.getIrqLinks();
		}
		else if(objectType.equalsIgnoreCase("PCIDEVICE")  || sdlObject instanceof PCIDevice) {
			sdlList = aptioRepository.getPciDevices();
		}
		else if(objectType.equalsIgnoreCase("SEGMENT")  || sdlObject instanceof Segment) {
			sdlList = aptioRepository.getSegments();
		}
		else if(objectType.equalsIgnoreCase("IOAPIC") || sdlObject instanceof IOAPIC) {
			sdlList = aptioRepository.getIoApics();
		}
		else if(objectType.equalsIgnoreCase("IODEVICE")  || sdlObject instanceof IODevice) {
			sdlList = aptioRepository.getIODevices();
		
		}
		else if(objectType.equalsIgnoreCase("ELINK")  || sdlObject instanceof Elink) {
			sdlList = aptioRepository.getELinks();
			
		}
		else if(objectType.equalsIgnoreCase("LibraryMapping") || sdlObject instanceof LibraryMapping) {
			sdlList = aptioRepository.getLibraryMappings();
			
		}
		else if(objectType.equalsIgnoreCase("INFComponent")  || sdlObject instanceof INFComponent) {
			sdlList = aptioRepository.getInfComponent();
			
		}
		else if(objectType.equalsIgnoreCase("PcdMapping") || sdlObject instanceof Pcd) {
			sdlList = aptioRepository.getPcd();
			
		}
		else if(objectType.equalsIgnoreCase("FD_INFO") || sdlObject instanceof FDInfo) {
			sdlList = aptioRepository.getFDInfo();
			
		}
		else if(objectType.equalsIgnoreCase("FFS_FILE") || sdlObject instanceof FFSFile) {
			sdlList = aptioRepository.getFfsFiles();
			
		}
		else if(objectType.equalsIgnoreCase("FD_AREA") || sdlObject instanceof FVBlock) {
			sdlList = aptioRepository.getFvBlocks();
			
		}
		else if(objectType.equalsIgnoreCase("SIODEVICE") || sdlObject instanceof SIODevice) {
			sdlList = aptioRepository.getSIODevices();
			
		}
		else if(objectType.equalsIgnoreCase("LDEVICE") || sdlObject instanceof LDevice) {
			sdlList = aptioRepository.getLDevices(); 
			
		}
		else if(objectType.equalsIgnoreCase("RSVCHIPSET") || sdlObject instanceof RSVChipset) {
			sdlList = aptioRepository.getRsvChipSet(); 
		}
		else if(objectType.equalsIgnoreCase("DMALINK") || sdlObject instanceof DMALink) {
			sdlList = aptioRepository.getDmaLink(); 
		}
		else if(objectType.equalsIgnoreCase("Platform") || sdlObject instanceof Platform) {
			sdlList = aptioRepository.getPlatform(); 
		}
		
		return sdlList;
	}
	
}
