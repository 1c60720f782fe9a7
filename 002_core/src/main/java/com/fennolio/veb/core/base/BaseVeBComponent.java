package com.fennolio.veb.core.base;

import com.fennolio.veb.core.CIFFileParser;
import com.fennolio.veb.core.ComponentDependency;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBCorePluginActivator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

/**
    The BaseVeBComponent class represents a component of a VeB project, loaded from a CIF file.
**/
public class BaseVeBComponent implements Comparable<BaseVeBComponent> {
    
    private BaseVeBProject vebProject;
    
    protected String fullPath;
    protected String name;
    protected String dirPath;
    protected String rootDir;
    protected boolean isDirty;
    protected boolean isRankDefault;
    protected boolean isPrivate;
    protected String rankValue;
    /**
     * -1 marks "no explicit rank"; getRank then derives the rank from the category.
     */
    protected long rank = -1;
    protected String category;
    protected String refName;
    protected String localRoot;
    protected String version;
    
    protected String fileName;
    protected String ssPath;
    private String ssBase;
    private String ssLabel;
    private String ssFullPath;
    protected boolean buildExtensionsAvailable;
    private boolean isOrphan;
    private String moduleParent; 
    private boolean isPlatform = false;
    
    private Vector<String> subComponentNames;
    private Vector<BaseVeBComponent> subComponents;
    private Vector<BaseVeBComponent> owners; 
    private Vector<BaseDSCComponent> dscComponents; 
    private Vector<String> dependsComponentNames; // list of depends on component names
    private Vector<CompProperties> properties; 
    private Vector<BaseVeBFile> files;
    private Vector<ComponentDependency> mandatoryDependencies;
    private Vector<ComponentDependency> optionalDependencies;
    
    private Vector<ComponentDependency> incompatibleDependencies;
    
    // Package UNI files of the component
    protected Vector<BaseVeBFile> packageUniFiles;
    
    public BaseVeBComponent() {
        name = "";
        localRoot = "";
        refName = "";
        version = "";
        subComponentNames = new Vector<String>();
        dependsComponentNames = new Vector<String>();// list of depends on component names
        files = new Vector<BaseVeBFile>();
        subComponents = new Vector<BaseVeBComponent>();
        owners = new Vector<BaseVeBComponent>(); 
        properties = new Vector<CompProperties>();
        dscComponents = new Vector<BaseDSCComponent>();
        buildExtensionsAvailable = false;
        // Stays true until parseRankValue sees a rank value.
        isRankDefault = true;
        isOrphan = false;
        moduleParent = "";
        mandatoryDependencies = new Vector<ComponentDependency>();
        optionalDependencies = new Vector<ComponentDependency>();
        incompatibleDependencies = new Vector<ComponentDependency>();
        
        packageUniFiles = new Vector<BaseVeBFile>();
    }
    
    /**
     * @param relPath Relative path to the lookfor
     * 
     * @return Returns the associated file for provided relative path. Otherwise null
     */
    public BaseVeBFile findFileByRelPath (String relPath) {
    	// Matching is case-insensitive after normalising the slashes of the argument. The first
    	// match wins, and the result is null if none matches.
    	relPath = CoreUtils.formatSlashInPath(relPath);
    	for (BaseVeBFile file : files) {
    		if (file.getRelativePath().equalsIgnoreCase(relPath)) {
    			return file;
    		}
    	}
    	return null;
    }
    
    /**
        Loads the data represents a component.
        
        @param fullPath is the path of the cif file.
        @param ssPath is the sourcesafe path; empty or "Private" marks the component private.
        @param vebProject is the project object that contains the component object.
        @param skipLoad is passed to the cif file parser.
    
        @return returns true if successful.
    */
    public boolean load(String fullPath, String ssPath, BaseVeBProject vebProject, boolean skipLoad) throws Exception
    {
        // The project is set first because setIsDirty and getCategoryLevel dereference it.
        setVebProject(vebProject);
        
        try
        {
            // Open the fullPath
            fullPath = CoreUtils.formatSlashInPath(fullPath);
            
            String actualFullPath = fullPath;
            File file = new File(fullPath);
            // Only a path that does not exist is case-resolved. A null result keeps the path as
            // given, so the open below reports it.
            if (file != null && file.exists() == false)
            {
            	// Looks like file path is case-sensitive.. lets do a check to see if file is in 
            	// proper case or not.... if not then we force it to match project's case-sensitively
            	fullPath = CoreUtils.resolveCaseSensitivity(fullPath);
            	if (fullPath == null) { // copy data back to fullPath is nothing was matched
            		fullPath = actualFullPath;
            	}
            }
            // The resolved path is stored before opening, so getFullPath holds it even when the
            // open fails.
            setFullPath(fullPath);
            dirPath = getPath(fullPath);
            BufferedReader bufferedReader = new BufferedReader(new FileReader(fullPath));
            
            // Parse the cif file
            CIFFileParser cifFileParser = new CIFFileParser(this,skipLoad);
            cifFileParser.parseCIFFile(bufferedReader);
            
            // Resets to default before parseRankValue, which clears it only when the CIF supplied
            // a rank value.
            setIsRankDefault(true);
            // Only ever sets private, so a component already marked private stays private.
            if (ssPath == null || ssPath.length() == 0  || ssPath.equalsIgnoreCase("Private")) {
                setIsPrivate(true);
            }
        }
        catch (FileNotFoundException fnEx)
        {
            // Only a missing file returns false, before the rank is parsed and before the
            // component joins the project. Parser exceptions propagate to the caller.
            System.out.println("Error: Cannot open file " + fullPath);
                return false;
        }
        
        // Runs after parsing so that rankValue holds what the CIF supplied. The rest of load sets
        // root and dir, clears this component's dirty flag while still marking the project dirty,
        // and registers the component with the project.
        parseRankValue();
        
        // Update the root
        setRootDir(vebProject.getPath());
        
        // Update the dir
        setDir(getPath(fullPath));
        
        // Component is clean
        setIsDirty(false);
        
        // Add the file information to the project
        vebProject.addComponent(this);
        
        return true;
    }
    
    public BaseDSCComponent getDSCComponent(String fullPath) {
        // Paths match case-insensitively as given; the argument is not slash-normalised here.
        for (BaseDSCComponent dscComponent : dscComponents) {
            if (dscComponent.getFullPath().equalsIgnoreCase(fullPath)) {
                return dscComponent;
            }
        }
        return null;
    }
    
    /**
        Adds the file, makes the component dirty.
        
        @param vebFile
    
        @return
    */
    public boolean addFile(BaseVeBFile vebFile)
    {
        if (files == null)
        {
            files = new Vector<BaseVeBFile>();
        }
        
        // Duplicates are detected with equals(). The file learns its owner before it is listed,
        // and a new file marks this component and the project dirty.
        if (files.contains(vebFile) == false)
        {
            vebFile.addOwner(this);
            files.add(vebFile);
            setIsDirty(true);
            
            return true;
        }
        return false;
    }
    
    /**
        Adds the subcomponent
        
        @param refName
    
        @return
    */
    public boolean addSubComponentName(String refName)
    {   
        // Duplicate names are ignored, and the result is always true.
        if (subComponentNames == null)
        {
            subComponentNames = new Vector<String>();
        }
        
        if (subComponentNames.contains(refName) == false)
        {
            subComponentNames.add(refName);
        }

        return true;
    }
    
    /**
        Adds the dependency component/flavor
        
        @param refName
    
        @return
    */
    public boolean addDependsComponentName(String refName)
    {   
        if (dependsComponentNames == null)
        {
            dependsComponentNames = new Vector<String>();
        }
        
        if (dependsComponentNames.contains(refName) == false)
        {
            dependsComponentNames.add(refName);
        }

        return true;
    }
    
    /**
        Resolves the sub components.
        
        @return
    */
    public boolean resolveSubComponents()
    {
        // True only when every [parts] name resolved. Unresolved [dependson] names are printed but
        // do not change the result.
        boolean isUnresolvedRef=true;
        long rank = getRank();
        BaseVeBComponent vebComponent;
        
        Iterator subCompsIter = subComponentNames.iterator();
        while (subCompsIter.hasNext())
        {
            String subName = (String)subCompsIter.next();
            
            vebComponent = vebProject.findComponent(subName);
            
            // Parts already resolved are skipped, so a repeated call adds neither the part nor its
            // owner link again.
            if (vebComponent != null && subComponents.contains(vebComponent) == false)
            {
                vebComponent.addOwner(this);
                subComponents.add(vebComponent);
            }
            if (vebComponent == null)
            {
                // The project's error flag suppresses this message, but the result still reports
                // the failure.
                if( vebProject.getErrFlag() != true )
                {
                    String logMessage = "\n" + getFullPath() + ": Error:  Unresolved reference in "+ getName() + "\n\t\t\t\t see reference " + subName+ "  in section [parts]";
                    System.out.print(logMessage+"\t\n");
                }
                isUnresolvedRef=false;
            }
        }
        
        subCompsIter = dependsComponentNames.iterator();
        while (subCompsIter.hasNext())
        {
            String subName = (String)subCompsIter.next();
            
            vebComponent = vebProject.findComponent(subName);
            
            if (vebComponent == null)
            {
                System.out.println("\n"+getFullPath() + ": Error:  Unresolved Dependency in "+ getName());
                System.out.println("\n\t\t\t\t see reference " + subName+ "  in section [dependson]");
            }
        }
        
        return isUnresolvedRef;
    }
    
    @Override
    public int compareTo(BaseVeBComponent arg0) {
        // less() returns a long level difference and intValue() narrows it. Numeric ranks parsed
        // from the CIF can be any long, and a difference outside int range wraps and may flip the
        // sign.
        int result = (new Long(less(this, arg0))).intValue();
        return result;
    }
    
    /**
        Compare two components rank specifics.
        
        @param pLeft one component to compare
        @param pRight a second component to compare.
    
        @return 0     if pLeft = pRight
                >0 if pLeft > pRight, ie leftcomponent  should be woutput rst
                <0 if pLeft < pRight, ie rightcomponent should be woutput rst
    */
    public long less(BaseVeBComponent pLeft, BaseVeBComponent pRight) {
        // nil sorts least
        if (pLeft == null) {
            return -1;
        }
        
        if (pRight == null) {
            return 1;
        }
        
        if (pLeft == pRight) {
            return 0;
        }
        
        // sort by level
        long nLevel1 = pLeft.getLevel();
        long nLevel2 = pRight.getLevel();
        
        if (nLevel1 == nLevel2) {
            // if the same level, then compare the level of the part containers
            return compare(pLeft, pRight);
        }
        else {
            // Lower level sorts first: eCore (10) against eBoard (50) gives -40.
            return (nLevel1 - nLevel2);
        }
    }

    /**
    	Compare two modules at the same level,
	
	@param pLeft one component to compare
    @param pRight a second component to compare.

    @return 0        no prestated order
			+val     if pLeft > pRight,  left component  should be output rst
			-val     if pLeft < pRight,  right component should be output rst
    */
    int compare(BaseVeBComponent pLeft, BaseVeBComponent pRight) {
        // Climbs the two ranking-wrapper chains to find the nearest wrapper they share, then
        // compares the two branches just below it. Owner chains must not loop, because
        // getRankingWrapper, getLevel and this method all recurse along them.
        BaseVeBComponent pWrap1 = pLeft. getRankingWrapper() ;
        BaseVeBComponent pWrap2 =   pRight.getRankingWrapper() ;
        
        // if both have the same parent
        if (pWrap1 == pWrap2) {
            return compareSiblings(pLeft, pRight, pWrap1) ;
        }
        
        // if one wrapper is parent of other
        BaseVeBComponent pCommon = pWrap2 ;
        while (pCommon != null && pCommon != pWrap1) 
        {
            pWrap2 = pCommon ;
            pCommon = pWrap2. getRankingWrapper() ;
        }
        
        // in this case, the wrapper is a parent of the other part
        if (pCommon == pWrap1) {
            // if pWrap < pLeft, but pWrap2 == pLeft, then pWrap2 = pLeft
            if (pWrap2 == pLeft) {
                    return -1 ;
            }

            // if pWrap < pLeft, then pWrap1 > pWrap2
            if (pWrap2 == pCommon) {
                    return 1 ;
            }
            // pLeft and pRight's ancestor pWrap2 both sit directly under pCommon, so their order
            // in pCommon's parts list decides.
            return compareSiblings(pLeft, pWrap2, pCommon) ;
        }

        // while otherone is parent ??
        if (pWrap1 == pRight) {
            return 1;
        }
        
        // There is no shared wrapper at this height, so retry with pLeft replaced by its wrapper,
        // one step up its chain.
        return compare(pWrap1, pRight);
    }
        
    /**
    
        @param pLeft   left component to compare
        @param pRight  right component to compare.
        @param pWrapper parent of both the pleft and the pRight components
    
        @return 0        no prestated order
                            +val     if pLeft > pRight,  left component  should be woutput rst
                            -val     if pLeft < pRight,  right component should be woutput rst
    */
    int compareSiblings(BaseVeBComponent pLeft, BaseVeBComponent pRight, BaseVeBComponent pWrapper)
    {
        // With a common wrapper, the order of parts in that wrapper decides, and the names below
        // are not consulted.
        if (pWrapper != null)
        return pWrapper. compareParts(pLeft, pRight) ;

        // Without a wrapper, order falls back to ref name, then category, then name, each compared
        // case-sensitively. A null on the left is checked first and sorts lower.
        String sRef1 = pLeft. getRefName() ;
        String sRef2 = pRight.getRefName() ;
        if (sRef1 == null) {
                return -1 ;
        }
        if (sRef2 == null) {
                return 1 ;
        }

        int nCom = sRef1.compareTo(sRef2);
        if (nCom != 0) {
                return nCom ;
        }

        sRef1 = pLeft. getCategory() ;
        sRef2= pRight.getCategory() ;
        if (sRef1 == null) {
            return -1 ;
        }
        if (sRef2 == null) {
            return 1 ;
        }

        nCom = sRef1.compareTo(sRef2);
        if (nCom != 0) {
            return nCom ;
        }

        sRef1 = pLeft.getName() ;
        sRef2 = pRight.getName() ;
        if (sRef1 == null) {
            return -1 ;
        }
        if (sRef2 == null) {
            return 1 ;
        }

        nCom = sRef1.compareTo(sRef2);// if 0, must be unique reference
                                                        
        return nCom ;
    }

    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    /**
            Compare the parts in this component
            
            @param pLeft      first part to compare
            @param pRight  second part to compare
            @return ans a code describing the results:
                        -1:    pLeft < pRight: order   [ref = left, right]
                         0:    if they are the ambiguous; either behaves as expected
                         1:    pLeft < pRight: order  [ref = right, left]  
            
    */
    int compareParts(BaseVeBComponent pLeft, BaseVeBComponent pRight) {
        // The part listed first in subComponents sorts first. Returns 0 when neither is a direct
        // part, which less() treats as equal.
        Iterator compIter = subComponents.iterator();
        while (compIter.hasNext())
        {
            BaseVeBComponent vebCompoenent = (BaseVeBComponent)compIter.next();
            
            if (vebCompoenent == pLeft)
            {
                return -1;
            }
            else if (vebCompoenent == pRight)
            {
                return 1;
            }
        }
        return 0;
    }

    /**
        Obtain the overall relative rank of a component.
        A component with default rank takes the level of its ranking wrapper.
        @return      the rank
    */
    public long getLevel() {
        // A default-ranked component inherits its wrapper's level, recursively, so parts sort
        // together with their container. Only an explicit rank value breaks the chain.
        if (getIsRankDefault() && getRankingWrapper() != null)
        {
            return getRankingWrapper().getLevel();
        }

    return getRank();
    }
        
    /**
     * Gets the owner that sorts least among all owners of this component.
     * @return      the ranking wrapper, or null if there are no owners
     */
    protected BaseVeBComponent getRankingWrapper() {
        // Picks the owner that sorts least by less(); on a tie the earlier owner in the list is
        // kept. Returns null when there are no owners, which ends the climbs in getLevel and
        // compare.
        BaseVeBComponent pBest = null;
        Iterator compIter = owners.iterator();
        while (compIter.hasNext())
        {
            BaseVeBComponent vebCompoenent = (BaseVeBComponent)compIter.next();
            
            if (pBest == null || less(vebCompoenent, pBest) < 0)
            {
                pBest = vebCompoenent;
            }
        }
        return pBest;
    }
    
    /**
        Gets the name.
        
        @return
    */
    public String getName()
    {
        return this.name;
    }
    
    /**
        Sets the name.
        
        @param name
    */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
        Gets the rank support

        @return
    */
    public String getRankValue()
    {
        return this.rankValue;
    }
    
    /**
        Sets the rank support.
        
        @param rankValue
    */
    public void setRankValue(String rankValue)
    {
        this.rankValue = rankValue;
    }
    
    /**
     * sets wether or not a component is an orphan, ie without explicit reference in
     * PRODUCE.CIF.
     * @param isOrphan
     */
    public void setIsOrphan(boolean isOrphan)
    {
            this.isOrphan = isOrphan;
    }
    
    /**
     * returns wether or not a component is an orphan, ie without explicit reference in
     * PRODUCE.CIF.
     * @return
     */
    public boolean getIsOrphan()
    {
            return isOrphan;
    }
    
    /**
     * sets the parent module if this component is a subcomponent
     *@param moduleParent
     */
    public void setModuleParent(String moduleParent)
    {
            this.moduleParent = moduleParent;
    }
    
    /**
     * returns the parent module if this component is a subcomponent, otherwise
     * null
     *@return moduleParent
     */
    public String getModuleParent()
    {
            return moduleParent;
    }
    
    /**
     * Adds a property and value to the comp properties structure.
     * 
     */
    public void addProperty(String key, String value)
    {
        CompProperties prop = new CompProperties();
        prop.setName(key);
        prop.setValue(value);
        properties.add(prop);
    }
    
    /**
     * Updates a property and value to the comp properties structure.  If the property
     * name is already registered with a property value, it is updated by overwrite,
     * otherwise it is added.
     */
    
    public void updateProperty(String key, String value)
    {
            if (properties.size() > 0)
            {
                    CompProperties prop = null;
                    Iterator propIter = properties.iterator();
                    while(propIter.hasNext())
                    {
                            prop = (CompProperties)propIter.next();
                            // Names match case-sensitively, and only the first match is updated.
                            // addProperty itself never checks for duplicates.
                            if(prop.getName().equals(key))
                            {
                                    prop.setValue(value);
                                    return;
                            }
                    }
                    
                    addProperty(key, value);
            }
            else
            {
                    addProperty(key, value);
            }
    }
    
    /**
     * Removes a previously registered property from the componente property 
     * data structure
     */
    public void removeProperty(String key)
    {
            if (properties.size() > 0)
            {
                    CompProperties prop = null;
                    Iterator propIter = properties.iterator();
                    while(propIter.hasNext())
                    {
                            prop = (CompProperties)propIter.next();
                            // Removes only the first property with this name; later duplicates
                            // stay.
                            if(prop.getName().equals(key))
                            {
                                    properties.remove(prop);
                                    return;
                            }
                    }
            }
            else
            {
                    return;
            }
    }
    
    /**
     * Get Component version attribute
     * @return version
     */
    public String getVersion() 
    {
            return version;
    }
    /**
     * Set Component version attribute
     */
    public void setVersion(String version) 
    {
            this.version = version;
    }
    /**
    Gets the subcomponent name array.
    
    @return subcomponent array
    */
    public Vector<String> getSubComponentNames()
    {
        return subComponentNames;
    }
    
    /**
    Sets the subcomponent name array.
    
    @param subComponentNames subcomponent array
    */
    public void setSubComponentNames(Vector<String> subComponentNames)
    {
    this.subComponentNames = subComponentNames;
    }
    
    /**
    Gets the list of components that we are part of
    
    @return Owner Vector
    */
    public Vector<BaseVeBComponent> getOwners()
    {
    return owners;
    }
    
    /**
     * Sets the list of components that we are part of
     * 
     * @param owners Owner Vector
     */
    public void setOwners(Vector<BaseVeBComponent> owners)
    {
        this.owners = owners;
    }

    /**
      * Adds a component owner (or parent) to this component
      *
      * @param owner  the part container of this container
      */
    public void addOwner(BaseVeBComponent owner)
    {
    if (owners == null)
    {
        owners = new Vector<BaseVeBComponent>();
    }
    // No duplicate check: the same owner added twice is listed twice, and getRankingWrapper still
    // picks one.
    owners.add(owner);
    }
    
    /**
        Gets the ref name.
        
        @return
    */
    public String getRefName()
    {
        return this.refName;
    }
    
    /**
     * If the current Component is a platform, and it has buildExtensions
    */
    public void setBuildExtensionTag(boolean buildExtensionsAvailable)
    {
        this.buildExtensionsAvailable = buildExtensionsAvailable;
    }
    
    public boolean isBuildExtnAvailable()
    {
        return this.buildExtensionsAvailable;
    }

    //TODO Check the return type of this method
    public Vector<?> getDSCComponents()
    {
        return this.dscComponents;
    }
    
    public void setDSCComponents( Vector<?> dscComponentsParam)
    {
        this.dscComponents = (Vector<BaseDSCComponent>)dscComponentsParam;
    }

    public String getLocalRoot()
    {
        return this.localRoot;
    }

    public void setLocalRoot(String localRoot)
    {
        localRoot = CoreUtils.formatSlashInPath(localRoot);
        this.localRoot = localRoot;
    }
    
    /**
        Sets the refname.
        
        @param refName
    */
    public void setRefName(String refName)
    {
        this.refName = refName;
    }
    
    /**
        Gets the rank. If the rank is not specified then it is computed based on
        the specific category that the component belongs to.
        
        @return rank
    */
    public long getRank()
    {
        // -1 is the "not set" marker. An explicit numeric rank of -1 is therefore
        // indistinguishable from none and also falls back to the category level.
        if (rank == -1)
        {
            return getCategoryLevel(category);
        }
        else
        {
            return this.rank;
        }
    }
    
    /**
        Gets the computed rank based on category.
        
        @param category
    
        @return
    */
    public int getCategoryLevel(String category)
    {
        // Null, empty and unrecognised categories all get 30, the eModule level. Names match
        // case-insensitively.
        int catLevel = 0;
        
        if (category != null && category.length() > 0)
        {
            if (category.equalsIgnoreCase("eCore"))
            {
                catLevel = 10;
            }
            else if (category.equalsIgnoreCase("IO"))
            {
                catLevel = 20;
            }
            else if (category.equalsIgnoreCase("FLASH"))
            {
                catLevel = 24;
            }
            else if (category.equalsIgnoreCase("CPU"))
            {
                catLevel = 26;
            }
            else if (category.equalsIgnoreCase("eChipset"))
            {
                catLevel = 28;
            }
            else if (category.equalsIgnoreCase("eModule"))
            {
                catLevel = 30;
            }
            else if (category.equalsIgnoreCase("ModulePart"))
            {
                catLevel = 40;
            }
            else if (category.equalsIgnoreCase("eBoard"))
            {
                catLevel = 50;
            }
            else if (category.equalsIgnoreCase("Flavor"))
            {
                // Check if it is the current flavor
                if (vebProject.getBoardFlavor().equalsIgnoreCase(this.refName))
                {
                    // The project's current board flavor gets the largest built-in level, so it
                    // sorts after every other category. This needs vebProject and its board flavor
                    // to be non-null.
                    catLevel = 0x7fffff; 
                }
                else
                {
                    catLevel = 60;
                }
            }
            else
            {
                // This will allow module parts to show up at the module level
                catLevel = 30;
            }
        }
        else
        {
            // This will allow module parts to show up at the module level
            catLevel = 30;
        }
        
        return catLevel;
    }
    
    /**
        Gets the veb project associated with the component,
        
        @return veb project
    */
    public BaseVeBProject getVebProject()
    {
        return vebProject;
    }
    
    /**
        Sets the veb project that holds the component.
        
        @param vebProject
    */
    public void setVebProject(BaseVeBProject vebProject)
    {
        this.vebProject = vebProject;
    }
    
    /**
        Gets the full path.
        
        @return full path
    */
    public String getFullPath()
    {
        return fullPath;
    }
    
    /**
        Sets the full path.
        
        @param fullPath
    */
    public void setFullPath(String fullPath)
    {
            fullPath = CoreUtils.formatSlashInPath(fullPath);
        this.fullPath = fullPath;
    }
    
    /**
        Gets the path of the fullpath.
        
        @param fullPath
    
        @return path
    */
    public static String getPath(String fullPath)
    {
        fullPath = CoreUtils.formatSlashInPath(fullPath);
        // Returns the text before the last File.separator, or the path unchanged if it has none.
        // For example, with "\", C:\proj\mod\mod.cif gives C:\proj\mod.
        if (fullPath.lastIndexOf(File.separator) != -1)
        {
            fullPath = fullPath.substring(0, fullPath.lastIndexOf(File.separator));
        }
        return fullPath;
    }
    
    /**
        Gets the rank type, if it is default.
        
        @return rank type
    */
    public boolean getIsRankDefault()
    {
        return isRankDefault;
    }
    
    /**
        Sets the rank type, if it is default.
        
        @param rankType
    */
    public void setIsRankDefault(boolean rankType)
    {
        isRankDefault = rankType;
    }
    
    /**
        Sets whether this is private.
        
        @param isPrivate
    */
    public void setIsPrivate(boolean isPrivate)
    {
        this.isPrivate = isPrivate;
    }
    
    /**
        Is this private.
        
        @return
    */
    public boolean getIsPrivate()
    {
        return isPrivate;
    }
    
    /**
        Parses the rank value.
    */
    private void parseRankValue()
    {
        // A null rank value leaves isRankDefault as load() set it and rank at -1, so getRank falls
        // back to the category.
        if (rankValue != null)
        {
            setIsRankDefault(false);
            if (rankValue.equalsIgnoreCase("eCore"))
            {
                // Each named rank is one above the category level of the same name. For example,
                // "IO" gives 21, which places the component after default IO components (20) and
                // before FLASH (24).
                setRank(11);
            }
            else if (rankValue.equalsIgnoreCase("IO"))
            {
                setRank(21);
            }
            else if (rankValue.equalsIgnoreCase("FLASH"))
            {
                setRank(25);
            }
            else if (rankValue.equalsIgnoreCase("CPU"))
           		{
                setRank(27);
           		}
            else if (rankValue.equalsIgnoreCase("eChipset"))
            {
                setRank(29);
            }
            else if (rankValue.equalsIgnoreCase("eModule"))
            {
                setRank(31);
            }
            else if (rankValue.equalsIgnoreCase("ModulePart"))
            {
                setRank(41);
            }
            else if (rankValue.equalsIgnoreCase("eBoard"))
            {
                setRank(51);
            }
            else if (rankValue.equalsIgnoreCase("Flavor"))
            {
                setRank(61);
            }
            else if (rankValue.equalsIgnoreCase("_undefined"))
            {
                // "_undefined" and any text that is neither a known name nor a long both end at
                // 1000. That places them after every named rank, though still before the current
                // flavor.
                setRank(1000);
            }
            else 
            {
                try
                {
                    long rank_val = Long.parseLong(rankValue);
                    setRank(rank_val);
                }
                catch (NumberFormatException ne)
                {
                    // A bad rank value is logged, not thrown, so loading still completes.
                    setRank(1000);
                    VeBCorePluginActivator.getDefault().logPluginError(ne);
                }
            }
        }
    }
    
    /**
        Sets the rank.
        
        @param rank
    */
    public void setRank(long rank)
    {
        this.rank = rank;
    }
    
    
    /**
        Gets the root directory or VEB_PROJECT path.
        
        @return
    */
    public String getRootDir()
    {
        return this.rootDir;
    }
    
    /**
        Sets the root directory, or VEB_PROJECT path.
        
        @param rootDir
    */
    public void setRootDir(String rootDir)
    {
        rootDir = CoreUtils.formatSlashInPath(rootDir);
        this.rootDir = rootDir;
    }
    
    /**
        Gets the directory of the component.
        
        @return
    */
    public String getDir()
    {
        return this.dirPath;
    }
    
    /**
        Sets the directory of the component.
        
        @param dirPath
    */
    public void setDir(String dirPath)
    {
        dirPath = CoreUtils.formatSlashInPath(dirPath);
        this.dirPath = dirPath;
    }
    
    /**
        Is this component different from the what is saved on disk.
    */
    public boolean getIsDirty()
    {
        return this.isDirty;
    }
    
    /**
        Sets the dirty flag and marks the project dirty.
        
        @param isDirty
    */
    public void setIsDirty(boolean isDirty)
    {
        // The project is marked dirty even when this flag is being cleared. Needs vebProject set;
        // after destroy() it is null and this throws NullPointerException.
        this.isDirty = isDirty;
        vebProject.setDirty(true);
    }
    
    /**
        Gets all the files listed in the component.
        
        @return
    */
    public Vector<BaseVeBFile> getBaseFiles()
    {
        return files;
    }
    
    /**
        Gets the file.
        
        @return
    */
    public String getFileName()
    {
        return fileName;
    }
    
    /**
        Sets the file name.
        
        @param fileName
    */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    
    /**
        Gets the sourcsafe path.
        
        @return ssPath
    */
    public String getSSPath()
    {
        return ssPath;
    }
    
    /**
        Sets the sourcesafe path.
        
        @param ssPath
    */
    public void setSSPath(String ssPath)
    {
        this.ssPath = ssPath;
    }
    
    /**
        Gets the sourcesafe base path.
        
        @return
    */
    public String getSSBase()
    {
        // Private components take the project's source-safe base instead of their own; getSSLabel
        // does the same for the label.
        if ((isPrivate) & (vebProject != null))
            return vebProject.getSsDBPath();
        else
            return ssBase;
    }
    
    /**
        Sets the sourcesafe base.
        
        @param ssBase
    */
    public void setSSBase(String ssBase)
    {
        this.ssBase = ssBase;
    }
    
    /**
     * Gets the ss Fullpath
     * @return
     */
    public String getSSFullPath()
    {
        return ssFullPath;
    }
    
    /**
        Sets the sourcesafe full path.
    */
    public void setSSFullPath(String ssFullPath)
    {
        this.ssFullPath = ssFullPath;
    }
    
    /**
        Gets the sourcesafe label.
    */
    public String getSSLabel()
    {
        if ((isPrivate) & (vebProject != null))
            return vebProject.getSsLabel();
        else
            return ssLabel;
    }
    
    /**
        Sets the sourcesafe label.
        
        @param ssLabel
    */
    public void setSSLabel(String ssLabel)
    {
        this.ssLabel = ssLabel;
    }
    
    public void addToPackageUniFiles(BaseVeBFile packageUniFile) {
        if (packageUniFile != null) {
            // Null files are ignored; duplicates are not checked.
            packageUniFiles.add(packageUniFile);
        }
    }
    
    public Vector<BaseVeBFile> getPackageUniFiles() {
        return packageUniFiles;
    }
    
    public void destroy()
    {
        // After destroy() the lists and the project are null, so add methods, resolveSubComponents
        // and setIsDirty throw if called.
        vebProject = null;

        ssBase = null;
        ssLabel = null;
        ssFullPath = null;

        moduleParent = null;
        
        if (subComponentNames != null) {
            subComponentNames.clear();
        }
        subComponentNames = null;
        
        if (owners != null) {
            owners.clear();
        }
        owners = null;
        
        if(dscComponents != null){
            dscComponents.clear();
        }
        dscComponents = null;

        if(dependsComponentNames != null){
            dependsComponentNames.clear();
        }
        dependsComponentNames = null;

        if(properties != null){
            properties.clear();
        }
        properties = null;

        if(packageUniFiles != null)
            packageUniFiles.clear();
        packageUniFiles = null;
        
        if(files != null){
            files.clear();
        }
        
        if(mandatoryDependencies != null){
             mandatoryDependencies.clear();
             mandatoryDependencies = null;
        }
        if(optionalDependencies != null){
             optionalDependencies.clear();
             optionalDependencies = null;
        }  
        if(incompatibleDependencies != null){
             incompatibleDependencies.clear();
             incompatibleDependencies = null;
        }
       
        files = null;
        
    }
    
    /**
     * Get the relative file path for the filePath.
     * 
     * @param rootFullPath
     * @param fileFullPath
     * @return
     */ 
    public static String getRelativePath(String rootFullPath,
            String fileFullPath)
    {
        rootFullPath = CoreUtils.formatSlashInPath(rootFullPath);
        fileFullPath = CoreUtils.formatSlashInPath(fileFullPath);
        
        String relativePath = fileFullPath;
        
        try
        {
            rootFullPath = new File(rootFullPath).getCanonicalPath();
            fileFullPath = new File(fileFullPath).getCanonicalPath();
            
            // Paths on different devices have no relative path
            String rootPathDeviceId = rootFullPath.substring(0, 2);
            String filePathDeviceId = fileFullPath.substring(0, 2);
            if (rootPathDeviceId != null && filePathDeviceId != null 
                    && !rootPathDeviceId.equalsIgnoreCase(filePathDeviceId))
            {
                return relativePath;
            }
            
            String fileSeparator = "";
            // String.split takes a regex, so a backslash separator must be escaped as "\\\\".
            if( File.separator.equalsIgnoreCase("\\") )
            {
                fileSeparator += "\\\\";
            }else{
                fileSeparator += "/";
            }
            
            String[] filepaths = fileFullPath.split(fileSeparator);
            String[] rootDirs = rootFullPath.split(fileSeparator);

            relativePath = "";
            int commonIndex = 0;

            // Segments are matched case-insensitively from the root down. For example, with "\",
            // root C:\a\b and file C:\a\c\d.txt share two segments, giving "..\" then "c\d.txt\",
            // which is trimmed to "..\c\d.txt".
            for (commonIndex = 0; commonIndex < filepaths.length
                    && commonIndex < rootDirs.length; commonIndex++)
            {
                if (!filepaths[commonIndex]
                        .equalsIgnoreCase(rootDirs[commonIndex]))
                {
                    break;
                }
            }
            
            for (int i = commonIndex; i < rootDirs.length; i++)
            {
                relativePath += ".." + File.separator;
            }

            for (int i = commonIndex; i < filepaths.length; i++)
            {
                relativePath += filepaths[i] + File.separator;
            }
        }
        catch (Exception e)
        {
                VeBCorePluginActivator.getDefault().logPluginError(e);
        } 
        
        // Drops the trailing separator the loops always leave. A file path equal to the root gives
        // "".
        if( relativePath.endsWith(File.separator) )
        {
            relativePath = relativePath.substring(0, relativePath.length() - 1);
        }
        return relativePath;
    }
    
    public void addDSCComponent(BaseDSCComponent dscComponent){
          if (!dscComponents.contains(dscComponent))
            {
                // The back-link is set only for a component not already listed.
                dscComponent.setVeBComponent(this);
                dscComponents.add(dscComponent);
            }
    }
    
    public void addMandatoryDependency(ComponentDependency mandatoryDependency){
        if (!getMandatoryDependencies().contains(mandatoryDependency))
        {
            getMandatoryDependencies().add(mandatoryDependency);
        }
    }
    public boolean removeMandatoryDependency(){
        if((getMandatoryDependencies() != null)&& (!getMandatoryDependencies().isEmpty())){
            getMandatoryDependencies().clear();
            return true;
        }
        return false;
    }
    public boolean removeOptionalDependency(){
        if((getOptionalDependencies() != null)&& (!getOptionalDependencies().isEmpty())){
            getOptionalDependencies().clear();
            return true;
        }
        return false;
    }
    public void addOptionalDependency(ComponentDependency optionalDependency){
        if(!getOptionalDependencies().contains(optionalDependency)){
            getOptionalDependencies().add(optionalDependency);
        }
    }
    
    public Vector<ComponentDependency> getMandatoryDependencies() {
    return mandatoryDependencies;
    }

    public void setMandatoryDependencies(Vector<ComponentDependency> mandatoryDependencies) {
        this.mandatoryDependencies = mandatoryDependencies;
    }

    public Vector<ComponentDependency> getOptionalDependencies() {
        return optionalDependencies;
    }

    public void setOptionalDependencies(Vector<ComponentDependency> optionalDependencies) {
        this.optionalDependencies = optionalDependencies;
    }
    
    public void addIncompatibleDependency(ComponentDependency incompatibleDependency){
        if(!incompatibleDependencies.contains(incompatibleDependency)){
            incompatibleDependencies.add(incompatibleDependency);
        }
    }
    public boolean removeIncompatibleDependency(){
        if((incompatibleDependencies != null)&& (!incompatibleDependencies.isEmpty())){
            incompatibleDependencies.clear();
            return true;
        }
        return false;
    }
    public  Vector<ComponentDependency> getIncompatibleDependencies() {
        return incompatibleDependencies;
    }
    public void setIncompatibleDependencies(Vector<ComponentDependency> incompatibleDependencies) {
        this.incompatibleDependencies = incompatibleDependencies;
    }
    /**
     * Remove ALL depndencies of this component
     * 
     * @return boolean if was removed
     */
    public boolean removeAllDependencies(){
        boolean isRemoveSuccess = false;
        // |= does not short-circuit, so all three lists are cleared even after one reports a
        // removal.
        isRemoveSuccess |= removeIncompatibleDependency();
        isRemoveSuccess |= removeMandatoryDependency();
        isRemoveSuccess |= removeOptionalDependency();
        return isRemoveSuccess;
    }

    /**
     * True if this component is a platform type component
     */
    public boolean isPlatform()
    {
        return isPlatform;
    }
    
    /**
     * Flag this component is a platform type
     */
    public void setPlatform(boolean isPlatform)
    {
        this.isPlatform = isPlatform;
    }
    
    class CompProperties 
    {
          private String name; 
          private String value;
          public String getName()
          {
                    return name; 
          }
          public void setName(String name)
          {
                    this.name = name; 
          }
          public String getValue()
          {
                    return value; 
          }
          public void setValue(String value)
          {
                    this.value = value; 
          }
    }
}
