/*
 * Models one module description read from an INF file and writes it back in the same format.
 * load() resolves the path on disk, works out localRoot relative to the project, and hands a
 * reader to INFFileParser, which fills this object through callbacks such as addFile, addPackage,
 * addPpi, addLibraries and setType. Files and packages come from the owning DSCProject's registry,
 * so one DSCFile or DSCPackage object can be shared by several modules, with owners and referring
 * modules recorded on it. Edits mark the module and its project dirty, and save() then rewrites
 * every INF section in a fixed order. The customization methods produce the per-component override
 * blocks that are written into a DSC file instead.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CIFFileParser;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBComponent;
import com.fennolio.veb.core.VeBCorePluginActivator;
import com.fennolio.veb.core.VeBLogger;
import com.fennolio.veb.core.VeBProject;
import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseDSCFile;
import com.fennolio.veb.core.base.BaseDSCProject;
import com.fennolio.veb.core.base.BaseVeBComponent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * Represents a generic EDKII module (INF file).
 */
public class DSCComponent extends BaseDSCComponent implements Cloneable {

    /** full path of module */
    String fullPath;

    /** file name of module */
    String fileName;

    /** lib class name of this module */
    String libClassName;

    /** name of module */
    String name;

    /** INF version of module */
    String version;

    /** versionstring of module */
    String versionString;

    /** PCDs section type */
    String pcdsType;

    /** PCDs section name */
    String pcdsName;

    /** PCDs section value */
    String pcdsValue;

    /** module type */
    int moduleType;
    
    /** component type */
    int componentType;

    /** module GUID */
    String fileGUID;

    /** module entry point */
    String entryPoint;

    /** Is this a EDKI Module */
    boolean isEDKIModuleType;
    
    /**
     * Defaults to true; only setActiveStatus and getActiveStatus touch it here.
     */
    private boolean isActive = true;

    /** parent DSC project */
    private DSCProject dscProject;

    /** list of source files */
    private Vector<DSCFile> sourceFiles;

    /** list of binary files */
    private Vector<DSCFile> binaryFiles;

    /** list of file groups */
    private Vector<FileGroup> fileGroups;

    /** list of local libraries */
    private Vector<DSCComponent> libraries;

    /** list of libraries */
    private Vector<DSCComponent> libraryClasses;

    /** list of library names */
    private Vector<String> libraryNames;

    /** list of library class names */
    private Vector<String> libraryClassNames;

    /** list of include paths */
    private Vector<String> includePaths;

    /** list of includes PPIs */
    private Vector<String> ppis;

    /** list of includes protocols */
    private Vector<String> protocols;

    /** list of includes guids */
    private Vector<String> guids;

    /** list of DEC packages */
    private Vector<DSCPackage> packages;

    /** Defines for this module */
    private HashMap<String, String> defineAttributes;

    /**
     * Module path as written, with $ macros left unexpanded. setMacroFilePath stores it after
     * slash normalization.
     */
    private String macroFilePath;

    /**
     * Text of INF sections that have no dedicated field, written back verbatim near the end of
     * save().
     */
    private StringBuffer otherSectionsBuffer;

    /**
     * Written first by save(), before the [Defines] section.
     */
    private StringBuffer commentsBuffer;

    /**
     * Filled by setDepexSection (appending) and written last under a [Depex] tag.
     */
    private StringBuffer depexBuffer;

    /** is the file dirty */
    private boolean isDirty = false;

    /** Library class properties */
    private Vector<String> libClassProperty;

    // customization of module's binary information
    private Vector<CustomizeINF> customizedComponents;

    // customization of module's default values of the extended header field
    // elements
    private Vector<CustomizeINF> componentOverrides;

    /**
     * Collects any objects passed to addParentNode; this class only stores and returns them.
     */
    private Vector<Object> parentNodes;

    // dsc file component
    private VeBComponent vebComponent;

    private Vector<DependencyExpression> dependencyExprns;

    int iterations;

    /**
     * Only stored and returned here; nothing in this class reads it otherwise.
     */
    private String aptio4ModuleType;
    
    private String depexInMak;

    /**
     * Starts at 1 in the constructor and is only stored and returned here.
     */
    private int ssStatus;
    /**
     * Value of Component Type or Module Type(for cif files ) in INF files is
     * not standard with type string defined in INF specification i.e.
     * "DXE_RUNTIME_DRIVER | PEIM" is not valid type string, but is used in
     * some .inf files
     */
    private String typeString;
    /**
     * Starts empty, and initialize() restores it to empty if it became null.
     */
    private String packageName;

    /**
     * Constructor
     */
    public DSCComponent() {
        // Every string starts empty and every collection starts empty, so the getters and save()
        // never meet null on a freshly built object. vebComponent starts null, so load() skips the
        // extra localRoot trimming until one is attached.
        fullPath = "";
        fileName = "";
        libClassName = "";
        pcdsType = "";
        pcdsName = "";
        pcdsValue = "";
        localRoot = "";
        fileGUID = "";
        entryPoint = "";
        packageName = "";
        isEDKIModuleType = false;
        sourceFiles = new Vector<DSCFile>();
        binaryFiles = new Vector<DSCFile>();
        libraries = new Vector<DSCComponent>();
        libraryClasses = new Vector<DSCComponent>();
        libraryNames = new Vector<String>();
        libraryClassNames = new Vector<String>();
        fileGroups = new Vector<FileGroup>();
        includePaths = new Vector<String>();
        ppis = new Vector<String>();
        protocols = new Vector<String>();
        guids = new Vector<String>();
        packages = new Vector<DSCPackage>();
        defineAttributes = new HashMap<String, String>();
        otherSectionsBuffer = new StringBuffer();
        commentsBuffer = new StringBuffer();
        depexBuffer = new StringBuffer();
        libClassProperty = new Vector<String>();
        customizedComponents = new Vector<CustomizeINF>();
        componentOverrides = new Vector<CustomizeINF>();
        vebComponent = null;
        parentNodes = new Vector<Object>();
        dependencyExprns = new Vector<DependencyExpression>();
        typeString = "";
        ssStatus = 1;
    }

    /**
     * initialize the values
     */
    private void initialize() {

        // Only replaces fields that are null, so data already parsed is kept. This matters after
        // destroy(), which nulls the collections; load() calls this first so that parser callbacks
        // can append again. name, version, versionString and macroFilePath are not refilled, which
        // is why saveDefinesSection checks them for null.
        if (fullPath == null)
            fullPath = ""; //$NON-NLS-1$
        if (fileName == null)
            fileName = ""; //$NON-NLS-1$
        if (libClassName == null)
            libClassName = ""; //$NON-NLS-1$
        if (pcdsType == null)
            pcdsType = ""; //$NON-NLS-1$
        if (pcdsName == null)
            pcdsName = ""; //$NON-NLS-1$
        if (pcdsValue == null)
            pcdsValue = ""; //$NON-NLS-1$
        if (localRoot == null)
            localRoot = ""; //$NON-NLS-1$
        if (fileGUID == null)
            fileGUID = "";
        if (entryPoint == null)
            entryPoint = "";
        if (packageName == null)
            packageName = "";
        if (sourceFiles == null)
            sourceFiles = new Vector<DSCFile>();
        if (binaryFiles == null)
            binaryFiles = new Vector<DSCFile>();
        if (libraries == null)
            libraries = new Vector<DSCComponent>();
        if (libraryClasses == null)
            libraryClasses = new Vector<DSCComponent>();
        if (libraryNames == null)
            libraryNames = new Vector<String>();
        if (libraryClassNames == null)
            libraryClassNames = new Vector<String>();
        if (fileGroups == null)
            fileGroups = new Vector<FileGroup>();
        if (includePaths == null)
            includePaths = new Vector<String>();
        if (ppis == null)
            ppis = new Vector<String>();
        if (protocols == null)
            protocols = new Vector<String>();
        if (guids == null)
            guids = new Vector<String>();
        if (packages == null)
            packages = new Vector<DSCPackage>();
        if (defineAttributes == null)
            defineAttributes = new HashMap<String, String>();
        if (otherSectionsBuffer == null)
            otherSectionsBuffer = new StringBuffer();
        if (commentsBuffer == null)
            commentsBuffer = new StringBuffer();
        if (depexBuffer == null)
            depexBuffer = new StringBuffer();
        if (libClassProperty == null)
            libClassProperty = new Vector<String>();
        if (customizedComponents == null)
            customizedComponents = new Vector<CustomizeINF>();
        if (componentOverrides == null)
            componentOverrides = new Vector<CustomizeINF>();
        if (parentNodes == null)
            parentNodes = new Vector<Object>();
        if (dependencyExprns == null)
            dependencyExprns = new Vector<DependencyExpression>();
        if (typeString == null)
            typeString = "";
        // extraUniFiles is inherited; addFile(String, int, DSCFile) reads it when deciding whether
        // a source file goes into sourceFiles.
        if (extraUniFiles == null)
            extraUniFiles = new Vector<>();

    }

    /**
     * load the module information
     * 
     * @param fullPath
     *            full path of the module on disk
     */
    public boolean load(BaseDSCProject dscProject, String fullPath) {

        // Must run before parsing because INFFileParser appends to these collections through the
        // add methods.
        initialize();

        boolean status = false;
        this.setDSCProject(dscProject);
        // When the normalized path does not exist as given, CoreUtils.resolveCaseSensitivity may
        // find a differently cased match. A null result falls back to the normalized path, so
        // later steps still have a path; the reader then fails with FileNotFoundException.
        fullPath = CoreUtils.formatSlashInPath(fullPath);
        String originalFullPath = fullPath;
        File module = new File (fullPath);
        if ((module != null) && !module.exists()) {
            fullPath = CoreUtils.resolveCaseSensitivity(fullPath);
            if (fullPath == null)
                fullPath = originalFullPath;
        }
        // setFullPath also derives fileName from the last path segment.
        this.setFullPath(fullPath);
        // localRoot becomes the module directory relative to the project location, with a trailing
        // separator. Example with "/" as separator: location "/ws" and path "/ws/Pkg/Mod/A.inf"
        // give "/Pkg/Mod/A.inf", then "/Pkg/Mod/". With no separator and no "/" at all,
        // lastIndexOf returns -1 and localRoot becomes "".
        if (dscProject.getProjLocation() != null) {
            this.localRoot = fullPath.replace(dscProject.getProjLocation(), ""); //$NON-NLS-1$
            if (localRoot.contains(File.separator)) {
                localRoot = localRoot.substring(0, localRoot
                        .lastIndexOf(File.separator) + 1);
            } else {
                localRoot = localRoot.substring(0, localRoot
                        .lastIndexOf("/") + 1);
            }

            // With an attached VeBComponent, its own local root is removed as well. String.replace
            // removes every occurrence. Example: "/Pkg/Mod/" minus "/Pkg/" leaves "Mod/".
            if (this.vebComponent != null) {
                this.localRoot = this.localRoot.replace(this.vebComponent
                        .getLocalRoot(), ""); //$NON-NLS-1$
            }

        }

        try {
            // prepare a reader for the provided build configuration and parse
            // it
            File file = new File (fullPath);
            // The canonical form is used only to open the reader and in the error message. The
            // field fullPath keeps the form set by setFullPath above.
            fullPath = file.getCanonicalPath();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(
                    fullPath));
            // The parser receives this object and fills it in; its return value becomes the result
            // of load().
            INFFileParser objParser = new INFFileParser(this);
            status = objParser.parseINFFile(bufferedReader);

        } catch (FileNotFoundException e) {
            // A missing file is reported to both VeBLogger and the plugin log, and load() returns
            // false at once. Any other exception is only logged, so status stays false unless the
            // parser had already returned.
            StringBuffer message = new StringBuffer();
            message.append("\nReference to unexisting module file:" + fullPath); //$NON-NLS-1$
            message.append("\n\tskipped\n"); //$NON-NLS-1$
            // show error and continue;
            VeBLogger.getInstance().log(message.toString());
            VeBCorePluginActivator.getDefault().logPluginError(e);
            return false;
        } catch (Exception e) {
            // just log the exception and continue
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
        
        return status;
    }

    /**
     * @return Returns the fileNameWithExt.
     */
    public String getFileName() {
        // May be "" when the path's last segment has no dot (see setFullPath).
        return fileName;
    }

    /**
     * @param fileName
     *            The fileNameWithExt to set.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return Returns the filePathWithFile.
     */
    public String getFullPath() {
        return fullPath;
    }

    /**
     * @param filePath
     *            The filePathWithFile to set.
     */
    public void setFullPath(String filePath) {
        // The path is trimmed first. Paths starting with two backslashes keep them. Every other
        // path has backslashes turned into "/" and is passed through
        // VeBProject.truncateRecursiveSlash before the final CoreUtils formatting.
        int lastIndex = -1;
        filePath = filePath.trim();
        if (!filePath.startsWith("\\\\")) { //$NON-NLS-1$
            filePath = VeBProject.truncateRecursiveSlash(filePath.replace("\\", //$NON-NLS-1$
                    "/")); //$NON-NLS-1$
        }
        filePath = CoreUtils.formatSlashInPath(filePath);
        this.fullPath = filePath;
        // fileName is taken after the last File.separator and cleared when it has no dot. Example:
        // ".../Mod/A.inf" gives "A.inf", ".../Mod/Makefile" gives "". When no separator is found,
        // fileName keeps its previous value.
        lastIndex = filePath.lastIndexOf(File.separator);
        if (lastIndex != -1) {
            this.fileName = filePath.substring(lastIndex + 1);
            if (fileName.indexOf(".") == -1) { //$NON-NLS-1$
                fileName = ""; //$NON-NLS-1$
            }
        }
    }

    /**
     * @param macroFilePath
     *            The macroFilePath to set.
     */
    public void setMacroFilePath(String macroFilePath) {
        // Slashes are normalized with the same CoreUtils call used for fullPath.
        macroFilePath = CoreUtils.formatSlashInPath(macroFilePath);
        this.macroFilePath = macroFilePath;
    }

    /**
     * @return Returns the macroFilePath.
     */
    public String getMacroFilePath() {
        return macroFilePath;
    }

    /**
     * get project to which the module belongs
     * 
     * @return
     */
    public DSCProject getDSCProject() {
        return dscProject;
    }

    /**
     * Set the project
     * 
     * @param dscProject
     */
    public void setDSCProject(BaseDSCProject dscProject) {
        // The cast throws ClassCastException for any BaseDSCProject that is not a DSCProject.
        // Several methods later dereference dscProject, so it must be set (load does this) before
        // they run.
        this.dscProject = (DSCProject) dscProject;
    }

    /**
     * @return the library class name
     */
    public String getLibClassName() {
        return libClassName;
    }

    /**
     * Set the library class name.
     * 
     * @param displayName
     */
    public void setLibClassName(String displayName) {
        this.libClassName = displayName;
    }

    /**
     * @return the library class properties
     */
    public Vector<String> getLibClassProperty() {
        // Returned live; saveDefinesSection joins its entries into the LIBRARY_CLASS line.
        return libClassProperty;
    }

    /**
     * Set the library class properties.
     * 
     * @param libClassProperty
     */
    public void setLibClassProperty(Vector<String> libClassProperty) {
        this.libClassProperty = libClassProperty;
    }

    /**
     * @return Returns the binary files
     */
    public Vector<DSCFile> getBinaryFiles() {
        // This getter and the other collection getters below return the live collection, so
        // callers' changes alter the module directly.
        return binaryFiles;
    }

    /**
     * @return Returns the fileGroups
     */
    public Vector<FileGroup> getFileGroups() {
        return fileGroups;
    }

    /**
     * @return Returns the sourceFiles
     */
    public Vector<BaseDSCFile> getSourceFiles() {
        // Unlike the other getters, this returns a shallow copy of the Vector. Adding or removing
        // through the result does not change the module; the DSCFile objects themselves are
        // shared.
        return (Vector<BaseDSCFile>) sourceFiles.clone();
    }

    /**
     * @return Returns the guids
     */
    public Vector<String> getGuids() {
        return guids;
    }

    /**
     * @return Returns the includePaths
     */
    public Vector<String> getIncludePaths() {
        return includePaths;
    }

    /**
     * @return Returns the libraries
     */
    public Vector<DSCComponent> getLibraries() {
        return libraries;
    }

    /**
     * @return Returns the library names
     */
    public Vector<String> getLibraryNames() {
        return libraryNames;
    }

    /**
     * @return Returns the libraryClassNames
     */
    public Vector<String> getLibraryClassNames() {
        return libraryClassNames;
    }

    /**
     * @return Returns the Defines attribute
     */
    public HashMap<String, String> getDefineAttributes() {
        // Every entry is written by saveDefinesSection as "key = value", after the fixed keys.
        return defineAttributes;
    }

    /**
     * @param otherModuleProperties
     *            The othermoduleproperties to set.
     */
    public void setDefineAttributes(HashMap<String, String> otherModuleProperties) {
        this.defineAttributes = otherModuleProperties;
    }

    /**
     * @return Returns the libraries
     */
    public Vector<DSCComponent> getLibraryClasses() {
        return libraryClasses;
    }

    /**
     * @return Returns the packages
     */
    public Vector<DSCPackage> getPackages() {
        return packages;
    }

    /**
     * @return Returns the ppis
     */
    public Vector<String> getPpis() {
        return ppis;
    }

    /**
     * @return Returns the protocols
     */
    public Vector<String> getProtocols() {
        return protocols;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            The version to set.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return Returns the versionString.
     */
    public String getVersionString() {
        return versionString;
    }

    /**
     * @param versionString
     *            The versionString to set.
     */
    public void setVersionString(String versionString) {
        this.versionString = versionString;
    }

    /**
     * set the component type
     * @param compType, component type
     */
    @Override
    public void setComponentType(int compType) {
        this.componentType = compType;
    }
    
    /**
     * @return the type of the component for edkII modules this is a mandatory
     *         field. for un-structured board configuration firmware it can be
     *         left blank.
     */
    public int getType() {
        // A non-zero module type takes precedence over the component type. Example: moduleType 0
        // and componentType 240 give 240; moduleType 60 gives 60 whatever the component type is.
        int type;
        if (moduleType != 0)
            type = moduleType;
        else
            type = componentType;
        return type;
    }

    /**
     * set the module type
     * @param moduleType, module type
     */
    @Override
    public void setModuleType(int moduleType){
        this.moduleType = moduleType;
    }
    
    /**
     * Get the string of a module or component type
     * @param compType, module or component type
     * @return String representation of type
     */
    public String getTypeString(int compType) {
        // Maps a numeric type code back to the text used in INF files; setType(String, int) is its
        // inverse. Example: 60 gives "DXE_DRIVER". Codes 270 and 340 return the raw text kept in
        // the typeString field. 0 and any unknown code return "", which saveDefinesSection treats
        // as "omit the line".
        String typeString= "";
        switch (compType) {
        case 10:
            typeString = "BASE"; //$NON-NLS-1$
            break;
        case 50:
            typeString = "DXE_CORE"; //$NON-NLS-1$
            break;
        case 60:
            typeString = "DXE_DRIVER"; //$NON-NLS-1$
            break;
        case 70:
            typeString = "DXE_RUNTIME_DRIVER"; //$NON-NLS-1$
            break;
        case 80:
            typeString = "DXE_SAL_DRIVER"; //$NON-NLS-1$
            break;
        case 90:
            typeString = "DXE_SMM_DRIVER"; //$NON-NLS-1$
            break;
        case 30:
            typeString = "PEI_CORE"; //$NON-NLS-1$
            break;
        case 130:
            typeString = "SMM_CORE"; //$NON-NLS-1$
            break;
        case 40:
            typeString = "PEIM"; //$NON-NLS-1$
            break;
        case 20:
            typeString = "SEC"; //$NON-NLS-1$
            break;
        case 110:
            typeString = "UEFI_APPLICATION"; //$NON-NLS-1$
            break;
        case 100:
            typeString = "UEFI_DRIVER"; //$NON-NLS-1$
            break;
        case 120:
            typeString = "USER_DEFINED"; //$NON-NLS-1$
            break;
        case 310:
            typeString = "BASE|DXE_CORE|DXE_DRIVER|DXE_RUNTIME_DRIVER|DXE_SAL_DRIVER|DXE_SMM_DRIVER|PEI_CORE|PEIM|SEC|UEFI_APPLICATION|UEFI_DRIVER"; //$NON-NLS-1$
            break;
        case 210:
            typeString = "LIBRARY"; //$NON-NLS-1$
            break;
        case 220:
            typeString = "PE32_PEIM"; //$NON-NLS-1$
            break;
        case 320:
            typeString = "DXE_DRIVER|DXE_SMM_DRIVER"; //$NON-NLS-1$
            break;
        case 330:
            typeString = "DXE_DRIVER|PEIM"; //$NON-NLS-1$
            break;
        case 230:
            typeString = "BS_DRIVER";
            break;
        case 240:
            typeString = "RT_DRIVER";
            break;
        case 250:
            typeString = "AcpiTable";
            break;
        case 260:
            typeString = "Microcode";
            break;
        case 270: // non-standard component type
            typeString = this.typeString;
            break;
        case 340: // non-standard module type
            typeString = this.typeString;
            break;
        default:
            break;
        }
        return typeString;
    }

    @Override
    public void setType(String compType, int type) {
        // Matching ignores case and needs the whole string, so the order of the tests does not
        // change the result. The recognized text is translated to its code and forwarded to
        // setType(int, int), where 26 selects the module type and 47 the component type.
        if (compType.equalsIgnoreCase("BASE")) {
            setType(10, type);
        } else if (compType.equalsIgnoreCase("DXE_DRIVER|DXE_SMM_DRIVER")) {
            setType(320, type);
        } else if (compType
                .equalsIgnoreCase("BASE|DXE_CORE|DXE_DRIVER|DXE_RUNTIME_DRIVER|DXE_SAL_DRIVER|DXE_SMM_DRIVER|PEI_CORE|PEIM|SEC|UEFI_APPLICATION|UEFI_DRIVER")) {
            setType(310, type);
        } else if (compType.equalsIgnoreCase("DXE_DRIVER|PEIM")) {
            setType(330, type);
        } else if (compType.equalsIgnoreCase("DXE_CORE")) {
            setType(50, type);
        } else if (compType.equalsIgnoreCase("DXE_DRIVER")) {
            setType(60, type);
        } else if (compType.equalsIgnoreCase("DXE_RUNTIME_DRIVER")) {
            setType(70, type);
        } else if (compType.equalsIgnoreCase("DXE_SAL_DRIVER")) {
            setType(80, type);
        } else if (compType.equalsIgnoreCase("DXE_SMM_DRIVER")) {
            setType(90, type);
        } else if (compType.equalsIgnoreCase("PEI_CORE")) {
            setType(30, type);
        } else if (compType.equalsIgnoreCase("PEIM")) {
            setType(40, type);
        } else if (compType.equalsIgnoreCase("SEC")) {
            setType(20, type);
        } else if (compType.equalsIgnoreCase("UEFI_APPLICATION")) {
            setType(110, type);
        } else if (compType.equalsIgnoreCase("UEFI_DRIVER")) {
            setType(100, type);
        } else if (compType.equalsIgnoreCase("USER_DEFINED")) {
            setType(120, type);
        } else if (compType.equalsIgnoreCase("SMM_CORE")) {
            setType(130, type);
        } else if (compType.equalsIgnoreCase("LIBRARY")) {
            setType(210, type);
        } else if (compType.equalsIgnoreCase("PE32_PEIM")) {
            setType(220, type);
        } else if (compType.equalsIgnoreCase("BS_DRIVER")) {
            setType(230, type);
        } else if (compType.equalsIgnoreCase("RT_DRIVER")) {
            setType(240, type);
        } else if (compType.equalsIgnoreCase("AcpiTable")) {
            setType(250, type);
        } else if (compType.equalsIgnoreCase("Microcode")) {
            setType(260, type);
        } else {
            // set Module/Component Type, else add as typeString
            if (type == 26) {
                setModuleType(340);
            } else if (type == 47) {
                setComponentType(270);
            }
            typeString = compType;
        }
    }

    /**
     * @param compType
     *            The type to set.
     * @param type
     *            26 sets the module type, 47 sets the component type
     */
    @Override
    public void setType(int compType, int type) {
        // Any other value of type is ignored and nothing is stored.
        if (type == 26) {
            setModuleType(compType);
        } else if (type == 47) {
            setComponentType(compType);
        }

    }

    /*
     * Returns the group itself, so that new objects can be added to it
     * directly.
     */
    @Override
    public FileGroup getGroupByName(String name, int sectionType) {
        // Returns the first group whose name matches exactly (case-sensitive) and whose section
        // type matches, or null. The same name under two section types gives two separate groups.
        for (FileGroup group : fileGroups) {
            if (group.getName().equals(name)
                    && group.getType() == sectionType) {
                return group;
            }
        }
        return null;
    }

    @Override
    public BaseDSCFile addFile(String groupName, String filePath,
            String fileType, String target, int sectionType) {
        // A path containing "$" is expanded with the module's defines first. If nothing changed,
        // the project-level macros are tried. macroFilePath keeps the unexpanded form so that save
        // can write it back as written.
        filePath = CoreUtils.formatSlashInPath(filePath);
        DSCFile dscFile;
        String relPath = ""; //$NON-NLS-1$
        String macroFilePath = ""; //$NON-NLS-1$
        if (filePath.contains("$")) { //$NON-NLS-1$

            // keep the path with the unexpanded macros
            macroFilePath = filePath;
            filePath = dscProject.ExpandMacro(filePath, defineAttributes);
            // if the module defines did not expand the macros, try the
            // project level defines
            if (filePath.equalsIgnoreCase(macroFilePath)) {
                filePath = dscProject.ExpandMacro(filePath, dscProject
                        .getMacroDefines());
            }
        }


        // relPath is the module's directory with a trailing separator. If fullPath has no
        // separator, relPath is just the separator. CIFFileParser.constructPath then combines it
        // with the file path.
        if (fullPath.lastIndexOf(File.separator) != -1) {
            relPath = fullPath.substring(0, fullPath.lastIndexOf(File.separator));
        }

        if (!relPath.endsWith(File.separator)) {
            relPath += File.separator;
        }

        relPath = CIFFileParser.constructPath(filePath, relPath);
        
        // reuse the file if the project already knows it
        dscFile = (DSCFile) dscProject.getFile(relPath);
        if (dscFile == null) {
            dscFile = dscProject.addFile(relPath);
        }

        // Type, target and macro path are set on the shared object, so the most recent module to
        // add the file sets them.
        dscFile.setFileType(fileType);
        dscFile.setTarget(target);
        dscFile.setMacroFilePath(macroFilePath);
        // Only macro-free paths are attached to this module's lists here. A file whose path
        // contained "$" is returned configured but not added to sourceFiles, binaryFiles or any
        // group.
        if ((macroFilePath == null) || (macroFilePath.trim().length() == 0)) {
            addFile(groupName, sectionType, dscFile);
        }
        return dscFile;
    }

    /**
     * @param groupName,
     *            its null in case of non-group files
     * @param sectionType
     * @param dscFile
     */
    public void addFile(String groupName, int sectionType, DSCFile dscFile) {
        
        // contains() uses DSCComponent.equals, which compares fullPath ignoring case. Owners with
        // exactly the same fullPath are removed, iterating over a clone so that removal is allowed
        // during the loop. The entry is then re-added below, so the file's owner becomes this
        // instance rather than an older one loaded from the same path.
        if (dscFile.getOwners().contains(this)) {
            // remove this same instance. Newly instance is added later below.
            for (DSCComponent dscComp : (Vector<DSCComponent>) dscFile.getOwners().clone()) {
                if(dscComp.getFullPath().equals(this.getFullPath())) {
                    dscFile.removeOwner(dscComp);
                }
            }
        }
        if (!dscFile.getOwners().contains(this)) {           
            dscFile.addOwner(this);
        }
        // A null or blank group name means a flat list. Section type 3 goes to sourceFiles, but
        // only when extraUniFiles is non-null and does not hold the file. Every other section type
        // goes to binaryFiles. Duplicates are not checked, so adding the same file twice lists it
        // twice.
        if ((groupName == null) || (groupName.trim().length() <= 0)) {
            if (sectionType == 3) {
                if ((getExtraUniFiles() != null)
                        && (!getExtraUniFiles().contains(dscFile))) {
                    sourceFiles.add(dscFile);
                }
            } else {
                binaryFiles.add(dscFile);
            }
        } else {
            addToGroup(sectionType, groupName, dscFile);
        }
    }

    /**
     * @param groupName,
     *            its null in case of non-group files
     * @param filePath
     */
    public DSCPackage addPackage(String groupName, String filePath) {
        DSCPackage dscPackage;
        // The path passes through dscProject.checkFilePath first. Unlike addFile, macros are
        // expanded only with the module's defines, with no fallback to project macros.
        filePath = dscProject.checkFilePath(filePath);
        String macroFilePath = ""; //$NON-NLS-1$
        if (filePath.contains("$")) { //$NON-NLS-1$
            // keep the path with the unexpanded macros
            macroFilePath = filePath;
            filePath = dscProject.ExpandMacro(filePath, defineAttributes);
        }

        dscPackage = (DSCPackage) dscProject.getDSCPackage(filePath);

        // A package not yet known to the project is created once. Its full path is the project
        // location followed by the relative path, which savePackagesSection later strips off
        // again.
        if (dscPackage == null) {
            // new package
            dscPackage = (DSCPackage) dscProject
                    .addPackage(filePath);
            dscPackage.setMacroFilePath(macroFilePath);
            dscPackage.setFullPath(dscProject.getProjLocation()
                    + filePath);
        }

        // Each call records this module as a referrer, so repeated calls register it repeatedly.
        dscPackage.addReferringModule(this);
        if (groupName != null) {
            // group package
            addToGroup(20, groupName,
                    dscPackage);
        }
        // Runs for grouped packages too, so a grouped package appears both in its group and in the
        // flat packages list.
        packages.add(dscPackage);

        return dscPackage;
    }

    /**
     * @param groupName
     * @param filePath
     */
    public void addIncludePath(String groupName, String filePath) {
        // Only null means "no group" here; an empty string creates a group named "". Grouped paths
        // use section type 19, which saveGroupSection writes as "Includes".
        if (groupName == null) {
            includePaths.add(filePath);
        } else {
            addToGroup(19, groupName,
                    filePath);

        }
    }

    /**
     * @param groupName
     * @param ppi
     */
    public void addPpi(String groupName, String ppi) {

        // Grouped PPIs use section type 21, written as "Ppis" by saveGroupSection.
        if (groupName == null) {
            ppis.add(ppi);
        } else {
            addToGroup(21, groupName, ppi);

        }
    }

    /**
     * @param groupName
     * @param protocol
     */
    public void addProtocol(String groupName, String protocol) {

        // Grouped protocols use section type 22, written as "Protocols" by saveGroupSection.
        if (groupName == null) {
            protocols.add(protocol);
        } else {
            addToGroup(22, groupName, protocol);

        }
    }

    /**
     * @param groupName
     * @param guid
     */
    public void addGuids(String groupName, String guid) {

        // Grouped GUIDs use section type 18, written as "Guids" by saveGroupSection.
        if (groupName == null) {
            guids.add(guid);
        } else {
            addToGroup(18, groupName, guid);
        }
    }

    /**
     * @param sectionType
     * @param groupName
     * @param value
     */
    public void addToGroup(int sectionType, String groupName, Object value) {
        // Finds the group for this name and section type or creates it. New groups are appended,
        // so groups keep their creation order, which is the order saveGroupSection writes them in.
        FileGroup group = null;

        group = getGroupByName(groupName, sectionType);
        if (group == null) {
            group = new FileGroup(this);
            group.setType(sectionType);
            group.setName(groupName);
            fileGroups.add(group);
        }
        group.addObject(value);
    }

    /**
     * @param sectionType
     * @param groupName
     * @param libName
     */
    public void addLibraries(int sectionType, String groupName, String libName) {
        // Blank names are dropped; a null name throws on trim(). Without a group, section type 66
        // goes to libraryNames and any other type to libraryClassNames. With a group, the
        // find-or-create step is the same as in addToGroup.
        FileGroup group = null;
        if (libName.trim().length() > 0) {
            if (groupName == null) {
                if (sectionType == 66) {
                    libraryNames.add(libName);
                } else {
                    libraryClassNames.add(libName);
                }
            } else {
                group = getGroupByName(groupName, sectionType);
                if (group == null) {
                    group = new FileGroup(this);
                    group.setType(sectionType);
                    group.setName(groupName);
                    fileGroups.add(group);
                }
                group.addObject(libName);
            }
        }
    }

    /**
     * For IResource or IFile, the module is resolved through the project's IProject. If that
     * project exists, its result is returned even when it is null, with no fallback. Every other
     * request, or a missing project, goes to the platform AdapterManager.
     */
    public Object getAdapter(Class<?> adapter) {

        if (adapter == IResource.class || adapter == IFile.class) {
            if (dscProject != null) {
                IProject project = (IProject) dscProject
                        .getAdapter(IProject.class);
                if (project != null) {
                    IResource file = getComponentAsResource(project);
                    return file;
                }
            }
        }
        return AdapterManager.getDefault().getAdapter(this, adapter);
    }

    /**
     * To get the compnent path as IResource
     * 
     * @param project
     * @return
     */
    public IResource getComponentAsResource(IProject project) {
        // The project location prefix is cut off by length, so fullPath is assumed to start with
        // it. Example: location "/ws", fullPath "/ws/Pkg/A.inf" and project name "P" give
        // "P/Pkg/A.inf" for the IFile lookup.
        IResource resource = null;
        String filePath = null;
        try {
            // This has 2 code paths
            // 1. For a local file reachable using plugin project folder
            // convert fullpath to relative folder from workspace and then to
            // IResource
            // 2. Otherwise resolve the canonical path of the module on disk
            // and convert that to IResource
            try {
                filePath = this.getFullPath();
                if (filePath != null) {
                    filePath = filePath.substring(dscProject.getProjLocation()
                            .length());
                    if (filePath.startsWith(File.separator)) {
                        filePath = filePath.substring(1);
                    }

                    filePath = ((IProject) dscProject.getEclipseProject()).getName()
                            + File.separator + filePath.trim();
                    IFile file = ((IProject) dscProject.eclipseProject)
                            .getFile(new Path(filePath));
                    // Not reachable as given, try the canonical path
                    if (!(file.exists())) {
                        // Make directory structure
                        VeBProject.prepareFolder((IFolder) file
                                .getParent());
                        File f = new File(this.fullPath);
                        if (f.exists()) {
                            // convert the canonical path to IResource
                            String fileName = f.getCanonicalPath();
                            fileName = fileName.substring(dscProject
                                    .getProjLocation().length());
                            file = ((IProject) dscProject.eclipseProject)
                                    .getFile(new Path(((IProject) dscProject
                                            .getEclipseProject()).getName()
                                            + File.separator + fileName));
                            resource = file;
                        }

                    } else {
                        resource = file;
                    }

                }
            } catch (IOException e) {
                VeBCorePluginActivator.getDefault().logPluginError(e);
            }
        } catch (Exception e) {
            // Any failure is logged and null is returned; callers such as getIsReadOnly check for
            // null.
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }

        return resource;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Two components are equal when their full paths match ignoring case. Vector.contains,
        // remove and indexOf on component lists, including DSCFile owners, rely on this.
        if (obj instanceof DSCComponent) {
            return fullPath.equalsIgnoreCase(((DSCComponent) obj)
                    .getFullPath());
        }
        return false;
    }

    /**
     * @param pcdsType
     *            The pcdsType to set.
     */
    public void setPcdsType(String pcdsType) {
        this.pcdsType = pcdsType;
    }

    /**
     * @return the pcdsType
     */
    public String getPcdsType() {
        return pcdsType;
    }

    /**
     * @param pcdsName
     *            The pcdsName to set.
     */
    public void setPcdsName(String pcdsName) {
        this.pcdsName = pcdsName;
    }

    /**
     * @return the pcdsName
     */
    public String getPcdsName() {
        return pcdsName;
    }

    /**
     * @param pcdsValue
     *            The pcdsValue to set.
     */
    public void setPcdsValue(String pcdsValue) {
        this.pcdsValue = pcdsValue;
    }

    /**
     * @return the pcdsValue
     */
    public String getPcdsValue() {
        return pcdsValue;
    }

    /**
     * @param fileName
     * @return
     */
    public DSCFile findFile(String fileName) {
        // Searches only the flat source files, comparing file names ignoring case; binaries and
        // grouped files are not searched. Returns the first match or null.
        for (DSCFile file : sourceFiles) {
            if (file.getFileName().equalsIgnoreCase(fileName)) {
                return file;
            }
        }
        return null;
    }

    /**
     * @param dscFile
     */
    public boolean removeFile(DSCFile dscFile) {
        // Returns true if the file was removed from the flat source list or from at least one
        // group; binary files are not searched. Each removal also drops this module as an owner of
        // the file and marks the module and project dirty.
        boolean status = false;
        if ((sourceFiles != null) && (sourceFiles.contains(dscFile))) {
            // its a common file
            dscFile.removeOwner(this);
            sourceFiles.remove(dscFile);
            setIsDirty(true);
            status = true;
        }
        if (fileGroups != null) {
            // handle for group members
            Vector<FileGroup> cloneList = (Vector<FileGroup>) fileGroups
                    .clone();

            for (FileGroup fileGroupClone : cloneList) {
                if (fileGroupClone.getObjects().contains(dscFile)) {
                    // if file belongs to more than one groups remove group from
                    // file
                    dscFile.removeOwner(this);
                    FileGroup fileGroup = fileGroups.get(fileGroups
                            .indexOf(fileGroupClone));
                    fileGroup.removeObject(dscFile);
                    setIsDirty(true);
                    status = true;
                    if (fileGroup.getObjects().size() == 0) {
                        // remove the File group from module
                        removeFileGroup(fileGroup);
                    }

                }
            }
        }
        // The active VeBProject is told to drop the file from its missing list whether or not
        // anything was removed here.
        if (VeBCorePluginActivator.getDefault().getActiveProject() instanceof VeBProject) {
            ((VeBProject) VeBCorePluginActivator.getDefault()
                    .getActiveProject()).removeFileFromMissingList(this,
                    dscFile);
        }

        return status;
    }

    /**
     * To remove File Group
     * 
     * @param fileGroup
     * @return
     */
    public boolean removeFileGroup(FileGroup fileGroup) {
        // Returns true only when the group was present and removed, in which case the module and
        // project are marked dirty.
        if ((fileGroups != null) && !fileGroups.isEmpty()
                && fileGroups.contains(fileGroup)) {
            fileGroups.remove(fileGroup);
            setIsDirty(true);
            return true;
        }
        return false;
    }

    /**
     * @return Returns the isDirty.
     */
    public boolean getIsDirty() {
        return isDirty;
    }

    /**
     * @param isDirty
     *            The isDirty to set.
     */
    public void setIsDirty(boolean isDirty) {
        // Any call, including setIsDirty(false), also sets the project's dirty flag to true.
        // dscProject must already be set.
        this.isDirty = isDirty;
        dscProject.setDirty(true);
    }

    @Override
    public StringBuffer getOtherSectionsBuffer() {
        return otherSectionsBuffer;
    }

    /**
     * @return the commentsBuffer
     */
    @Override
    public StringBuffer getCommentsBuffer() {
        return commentsBuffer;
    }

    /**
     * @param commentsBuffer
     *            the commentsBuffer Buffer to set
     */
    @Override
    public void setCommentsBuffer(StringBuffer commentsBuffer) {
        this.commentsBuffer = commentsBuffer;
    }

    /**
     * save comments in the component
     * 
     * @param bufferedWriter
     */
    public void saveComments(BufferedWriter bufferedWriter) {
        try {
            // The buffer is written as stored, followed by one line separator.
            bufferedWriter.write(commentsBuffer.toString());
            bufferedWriter.newLine();
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * save the file
     */
    public boolean save(BufferedWriter bufferedWriter) {
        // Sections are written in this order: comments, Defines, Sources, Binaries, grouped
        // sections, Libraries, LibraryClasses, Protocols, Ppis, Guids, Includes, Packages, other
        // sections, Depex. Empty sections are skipped. The section helpers catch and log their own
        // IOExceptions, so only failures of the direct writer calls here make the method return
        // false.
        try {
            
            saveComments(bufferedWriter);
            bufferedWriter.newLine();
            saveDefinesSection(bufferedWriter);
            bufferedWriter.newLine();
            if (sourceFiles.size() > 0) {
                saveFilesSection(bufferedWriter, "Sources", sourceFiles,
                        null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (binaryFiles.size() > 0) {
                saveFilesSection(bufferedWriter, "Binaries", binaryFiles,
                        null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (fileGroups.size() > 0) {
                saveGroupSection(bufferedWriter);
                bufferedWriter.newLine();
            }
            if (libraryNames.size() > 0) {
                saveStringSection(bufferedWriter, "Libraries", libraryNames,
                        null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (libraryClassNames.size() > 0) {
                saveStringSection(bufferedWriter, "LibraryClasses",
                        libraryClassNames, null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (protocols.size() > 0) {
                saveStringSection(bufferedWriter, "Protocols", protocols, null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (ppis.size() > 0) {
                saveStringSection(bufferedWriter, "Ppis", ppis, null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (guids.size() > 0) {
                saveStringSection(bufferedWriter, "Guids", guids, null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (includePaths.size() > 0) {
                saveStringSection(bufferedWriter, "Includes", includePaths,
                        null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (packages.size() > 0) {
                savePackagesSection(bufferedWriter, "Packages", null, null); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (otherSectionsBuffer.length() > 0) {
                saveOtherSections(bufferedWriter);
                bufferedWriter.newLine();
            }
            if (depexBuffer.length() > 0) {
                saveDepexSection(bufferedWriter);
                bufferedWriter.newLine();
            }
            // The writer is closed here, so callers must not write to it afterwards. The method
            // returns false when an IOException was logged, and isDirty then stays set.
            bufferedWriter.close();
            isDirty = false;
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
            return false;
        }
        return true;
    }

    /*
     * Writes the file only if it is dirty.
     */
    public boolean save() {
        // Nothing is written unless the module is dirty, in which case false is returned. The file
        // is created if missing and made writable. FileWriter truncates it. save(BufferedWriter)
        // already closes the writer; the second close in finally has no further effect.
        boolean status = false;
        try {
            if (isDirty == true) {
                File file = new File(fullPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                file.setWritable(true);
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new FileWriter(file));
                try {
                    status = save(bufferedWriter);
                } finally {
                    bufferedWriter.close();
                }
            }
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
        return status;
    }

    /**
     * @param bufferedWriter
     */
    private void saveOtherSections(BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.write(otherSectionsBuffer.toString());
            bufferedWriter.newLine();
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    private void saveDepexSection(BufferedWriter bufferedWriter) {
        try {
            // The tag ends with an explicit CRLF, while the content ends with the platform line
            // separator from newLine().
            String sectionTag = "[Depex]\r\n";
            bufferedWriter.write(sectionTag);
            bufferedWriter.write(depexBuffer.toString());
            bufferedWriter.newLine();
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * save defines section
     * 
     * @param bufferedWriter
     */
    private void saveDefinesSection(BufferedWriter bufferedWriter) {
        // Fixed keys are written in a set order, each only when its value is non-blank:
        // INF_VERSION, VERSION_STRING, BASE_NAME, MODULE_TYPE, COMPONENT_TYPE, LIBRARY_CLASS,
        // FILE_GUID, ENTRY_POINT. A type code of 0 maps to "" and so produces no line.
        String sectionTag = "[Defines]\r\n"; //$NON-NLS-1$
        String entries = ""; //$NON-NLS-1$
        try {
            bufferedWriter.write(sectionTag);
            if (version != null && version.trim().length() > 0) {
                bufferedWriter.write("INF_VERSION = " + version); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (versionString != null && versionString.trim().length() > 0) {
                bufferedWriter.write("VERSION_STRING = " + versionString); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if (name != null && name.trim().length() > 0) {
                bufferedWriter.write("BASE_NAME = " + name); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if ((getTypeString(this.moduleType) != null)
                    && (getTypeString(this.moduleType).trim().length() > 0)) {
                bufferedWriter.write("MODULE_TYPE = "
                        + getTypeString(this.moduleType)); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            if ((getTypeString(this.componentType) != null)
                    && (getTypeString(this.componentType).trim().length() > 0)) {
                bufferedWriter.write("COMPONENT_TYPE = "
                        + getTypeString(this.componentType)); //$NON-NLS-1$
                bufferedWriter.newLine();
            }
            // Entries are joined with " | ", with no separator after the last one. Example:
            // ["BaseLib", "DXE_DRIVER"] gives "LIBRARY_CLASS = BaseLib | DXE_DRIVER".
            if (libClassProperty.size() > 0) {
                int iterator = 0;
                entries = "LIBRARY_CLASS = "; //$NON-NLS-1$
                for (String value : libClassProperty) {
                    entries += value;
                    iterator++;
                    if (iterator < libClassProperty.size())
                        entries += " | "; //$NON-NLS-1$
                }
                bufferedWriter.write(entries);
                bufferedWriter.newLine();
            }
            if (fileGUID != null && fileGUID.trim().length() > 0) {
                bufferedWriter.write("FILE_GUID = " //$NON-NLS-1$
                        + fileGUID);
                bufferedWriter.newLine();
            }
            if (entryPoint != null && entryPoint.trim().length() > 0) {
                bufferedWriter.write("ENTRY_POINT = " //$NON-NLS-1$
                        + entryPoint);
                bufferedWriter.newLine();
            }
            
            Iterator<Map.Entry<String, String>> sectionIterator = null;
            Map.Entry<String, String> sectionEntry = null;
            // The remaining define entries follow in HashMap iteration order, which is not the
            // order they were parsed in. Backslashes in values become "/".
            sectionIterator = defineAttributes.entrySet().iterator();
            if (sectionIterator != null) {
                while (sectionIterator.hasNext()) {
                    sectionEntry = (Map.Entry<String, String>) sectionIterator
                            .next();
                    String value = sectionEntry
                            .getValue();
                    if (value.contains("\\")) {
                        value = value.replace("\\", "/");
                    }
                    bufferedWriter.write(sectionEntry.getKey() + " = " + value); //$NON-NLS-1$
                    bufferedWriter.newLine();
                }
            }
        } catch (IOException e) {

            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @param bufferedWriter
     * @param sectionName
     * @param files
     * @param groupName
     */
    private void saveFilesSection(BufferedWriter bufferedWriter,
            String sectionName, Vector<DSCFile> files, String groupName) {
        // Each line is "type | path | target", with the type and target parts left out when blank.
        // A file with a macro path is written exactly as written in the source. Any remaining
        // backslash in the line becomes "/".
        try {
            writeSectionTag(bufferedWriter, sectionName, groupName);
            String filePath = ""; //$NON-NLS-1$
            for (DSCFile file : files) {
                String Entry = ""; //$NON-NLS-1$
                if ((file.fileType != null)
                        && (file.fileType.trim().length() > 0))
                    Entry += file.fileType + " | "; //$NON-NLS-1$
                if ((file.getMacroFilePath() != null)
                        && (file.getMacroFilePath().trim().length() > 0)) {
                    Entry += file.getMacroFilePath();
                } else {
                    // The module's own fullPath and each file's fullPath are rewritten in place to
                    // use File.separator as a side effect of saving. The module directory, for
                    // example "/ws/Pkg/Mod/" for "/ws/Pkg/Mod/A.inf", is the base that
                    // BaseVeBComponent.getRelativePath works from.
                    fullPath = fullPath.replace("\\", "/");
                    fullPath = VeBProject.truncateRecursiveSlash(fullPath)
                            .replace("/", File.separator);
                    file.fullPath = file.fullPath.replace("/", File.separator);
                    filePath = BaseVeBComponent.getRelativePath(fullPath
                            .substring(0, fullPath.lastIndexOf(File.separator) + 1),
                            file.fullPath);
                    // A leading separator is dropped so the entry is written relative to the
                    // module directory.
                    if (filePath != null && filePath.startsWith(File.separator)) {
                        filePath = filePath.substring(1);
                    }
                    Entry += filePath;
                }
                if ((file.target != null) && (file.target.trim().length() > 0)) {
                    Entry += " | " + file.target; //$NON-NLS-1$
                }
                if (Entry.contains("\\")) {
                    Entry = Entry.replace("\\", "/");
                }
                bufferedWriter.write(Entry);
                bufferedWriter.newLine();
            }
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @param bufferedWriter
     * @param sectionName
     * @param strings
     * @param groupName
     */
    private void saveStringSection(BufferedWriter bufferedWriter,
            String sectionName, Vector<String> strings, String groupName) {
        try {
            // Each value goes on its own line, with backslashes turned into "/".
            writeSectionTag(bufferedWriter, sectionName, groupName);
            for (String value : strings) {
                if (value.contains("\\")) {
                    value = value.replace("\\", "/");
                }
                bufferedWriter.write(value);
                bufferedWriter.newLine();
            }
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @param bufferedWriter
     * @param sectionName
     * @param dscPackages
     * @param groupName
     */
    private void savePackagesSection(BufferedWriter bufferedWriter,
            String sectionName, Vector<DSCPackage> dscPackages, String groupName) {
        try {
            writeSectionTag(bufferedWriter, sectionName, groupName);
            // For the flat section, the module's own packages list is used and the dscPackages
            // argument is ignored.
            if (groupName == null) {
                dscPackages = packages;
            }
            for (DSCPackage dscPackage : dscPackages) {
                String filePath = "";
                // Macro paths are written as stored. Otherwise the project location is removed
                // from the full path. Example: location "/ws" and "/ws/MdePkg/MdePkg.dec" give
                // "/MdePkg/MdePkg.dec".
                if ((dscPackage.getMacroFilePath() != null)
                        && (dscPackage.getMacroFilePath().trim().length() > 0))
                    filePath = dscPackage.getMacroFilePath();
                else
                    filePath = dscPackage.getFullPath().replace(
                        dscProject.getProjLocation(), ""); //$NON-NLS-1$

                if (filePath.contains("\\")) {
                    filePath = filePath.replace("\\", "/");
                }
                bufferedWriter.write(filePath);
                bufferedWriter.newLine();
            }
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * save group sections
     * 
     * @param bufferedWriter
     */
    private void saveGroupSection(BufferedWriter bufferedWriter) {
        // Each group becomes its own section, named by its section type: 3 "Sources", 4
        // "binaries", 5 "Packages", 18 "Guids", 19 "Includes", 21 "Ppis", 22 "Protocols", 64
        // "LibraryClasses", 66 "Libraries". Groups with any other type write nothing. The
        // unchecked casts mean objects of the wrong kind in a group fail with ClassCastException
        // inside the loop.
        String sectionName = ""; //$NON-NLS-1$
        for (FileGroup group : fileGroups) {
            Vector<Object> objects = group.getObjects();
            switch (group.getType()) {
            case 3:
                sectionName = "Sources"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<DSCFile> dscFiles = (Vector<DSCFile>) objects.clone();
                // File groups are skipped when empty. The string and package sections below write
                // their tag even for an empty group.
                if (dscFiles != null && dscFiles.size() > 0) {
                    saveFilesSection(bufferedWriter, sectionName, dscFiles, group
                            .getName());
                }
                break;
            case 4:
                sectionName = "binaries"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<DSCFile> files = (Vector<DSCFile>) objects.clone();
                if (files != null && files.size() > 0) {
                    saveFilesSection(bufferedWriter, sectionName, files, group
                            .getName());
                }
                break;
            case 5:
                sectionName = "Packages"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<DSCPackage> dscPackages = (Vector<DSCPackage>) objects
                        .clone();
                savePackagesSection(bufferedWriter, sectionName, dscPackages,
                        group.getName());
                break;
            case 18:
                sectionName = "Guids"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<String> guidStrings = (Vector<String>) objects.clone();
                saveStringSection(bufferedWriter, sectionName, guidStrings, group
                        .getName());
                break;
            case 19:
                sectionName = "Includes"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<String> includeStrings = (Vector<String>) objects.clone();
                saveStringSection(bufferedWriter, sectionName, includeStrings,
                        group.getName());
                break;
            case 21:
                sectionName = "Ppis"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<String> ppiStrings = (Vector<String>) objects.clone();
                saveStringSection(bufferedWriter, sectionName, ppiStrings, group
                        .getName());
                break;
            case 22:
                sectionName = "Protocols"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<String> protocolStrings = (Vector<String>) objects.clone();
                saveStringSection(bufferedWriter, sectionName, protocolStrings,
                        group.getName());
                break;
            case 64:
                sectionName = "LibraryClasses"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<String> libClassStrings = (Vector<String>) objects.clone();
                saveStringSection(bufferedWriter, sectionName, libClassStrings,
                        group.getName());
                break;
            case 66:
                sectionName = "Libraries"; //$NON-NLS-1$
                @SuppressWarnings("unchecked")
                Vector<String> libStrings = (Vector<String>) objects.clone();
                saveStringSection(bufferedWriter, sectionName, libStrings, group
                        .getName());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Writes the INF section tag, e.g. [Sources] or [Sources.IA32,Sources.X64]
     */
    void writeSectionTag(BufferedWriter bufferedWriter, String sectionName,
            String groupName) {
        // A comma-separated group name is expanded into one qualified name per part. Example:
        // "Sources" with "IA32,X64" gives "[Sources.IA32,Sources.X64]". Parts are not trimmed, so
        // "IA32, X64" gives "Sources. X64". A null group gives "[Sources]".
        String sectionTag = "["; //$NON-NLS-1$

        if (groupName != null) {
             if (groupName.contains(",")) {
                String[] groupNames = groupName.split(",");
                for (int i = 0; i < groupNames.length; i++) {
                    sectionTag += sectionName + "." + groupNames[i];

                    if ((i + 1) < groupNames.length) {
                        sectionTag += ",";
                    }
                }
                sectionTag += "]";
             } else {
                    sectionTag += sectionName + "." + groupName + "]"; //$NON-NLS-1$
             }
         } else {
            sectionTag += sectionName + "]"; //$NON-NLS-1$ 
        }

        try {
            bufferedWriter.write(sectionTag);
            bufferedWriter.newLine();
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @return the customizedComponents
     */
    public Vector<CustomizeINF> getCustomizedComponents() {
        return customizedComponents;
    }

    public void setCustomizedComponents(
            Vector<CustomizeINF> customizedComponents) {
        this.customizedComponents = customizedComponents;
    }

    /**
     * @param customizeINF the customized component to add
     */
    public void addCustomizedComponent(CustomizeINF customizeINF) {
        // Appends without checking for duplicates; saveCustomizedComponents writes one block per
        // entry.
        customizedComponents.add(customizeINF);
    }

    /**
     * @return the componentOverrides
     */
    public Vector<CustomizeINF> getComponentOverrides() {
        return componentOverrides;
    }

    /**
     * Is a Custom Component. i.e. has BuildOptions or PCDs and need to be
     * written out to DSC file
     * 
     * @return boolean true if need to write custom tags
     */
    public boolean isCustomComponent() {
        // Requires at least one override and a non-blank result from getCustomTags. An override
        // that holds no library classes, build options or PCDs therefore does not count.
        if ((componentOverrides != null) && !componentOverrides.isEmpty() &&
                (getCustomTags().trim().length() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Get Custom tags for this component
     * 
     * @return
     */
    public String getCustomTags() {
        // Builds three text blocks across all overrides and joins them in the order library
        // classes, build options, PCDs. The LibraryClasses and BuildOptions headers are added only
        // once, while each PCD map key adds its own header in every override. Example: library
        // class "BaseLib" at "/ws/Pkg/L.inf" with location "/ws" gives "\n    <LibraryClasses>\n
        // BaseLib|/Pkg/L.inf".
        String customizedComponents = ""; //$NON-NLS-1$
        String compLibSection = ""; //$NON-NLS-1$
        String compBuildSection = ""; //$NON-NLS-1$
        String compPcdsSection = ""; //$NON-NLS-1$

        for (CustomizeINF custInf : componentOverrides) {
            Vector<DSCComponent> libClasses = custInf.getLibraryClasses();
            if ((libClasses != null) && (libClasses.size() > 0)
                    && (compLibSection.length() == 0)) {
                compLibSection = "\n    <LibraryClasses>"; //$NON-NLS-1$
            }
            for (DSCComponent libClass : libClasses) {
                compLibSection += "\n      " + libClass.getLibClassName() + "|" //$NON-NLS-1$ //$NON-NLS-2$
                        + libClass.getFullPath().replace(
                            dscProject.getProjLocation(), ""); //$NON-NLS-1$
            }
            Vector<DSCDefineProperty> buildOptions = custInf
                    .getBuildOptions();

            if ((buildOptions != null) && (buildOptions.size() > 0)
                    && (compBuildSection.length() == 0)) {
                compBuildSection = "\n    <BuildOptions>"; //$NON-NLS-1$
            }

            Iterator<DSCDefineProperty> itrBuildValues = buildOptions
                    .iterator();
            while (itrBuildValues.hasNext()) {
                DSCDefineProperty bldValPair = itrBuildValues
                        .next();

                compBuildSection += "\n      " + bldValPair.getVarName() //$NON-NLS-1$
                        + "\t=\t" + bldValPair.getValue(); //$NON-NLS-1$
            }

            HashMap<String, Vector<DSCDefineProperty>> pcds = custInf
                    .getPcds();

            if ((pcds != null) && (pcds.size() > 0)) {
                Iterator<Map.Entry<String, Vector<DSCDefineProperty>>> itrPcdsSec = pcds
                        .entrySet().iterator();
                while (itrPcdsSec.hasNext()) {
                    Map.Entry<String, Vector<DSCDefineProperty>> pcdsPair = itrPcdsSec
                            .next();
                    // PCD section names are wrapped in angle brackets here, whereas
                    // saveCustomizedPcd writes the key without them.
                    compPcdsSection += "\n    <" + pcdsPair.getKey() //$NON-NLS-1$
                            + ">"; //$NON-NLS-1$

                    Vector<DSCDefineProperty> pcdsValues = pcdsPair
                            .getValue();
                    for (DSCDefineProperty pcdsvalue : pcdsValues) {
                        compPcdsSection += "\n      " + pcdsvalue.getValue(); //$NON-NLS-1$
                    }
                }
            }
        }
        customizedComponents = compLibSection + compBuildSection
                + compPcdsSection;
        return customizedComponents;
    }

    public void setComponentOverrides(
            Vector<CustomizeINF> customizedComponents) {
        componentOverrides = customizedComponents;
    }

    /**
     * @param customizeINF the component override to add
     */
    public void addComponentOverrides(CustomizeINF customizeINF) {
        componentOverrides.add(customizeINF);
    }

    /**
     * @param fullPath
     * @return
     */
    public String getPath(String fullPath) {
        // Returns everything before the last File.separator, or the argument unchanged when it has
        // none. Example: "/ws/Pkg/A.inf" gives "/ws/Pkg", with no trailing separator.
        if (fullPath.lastIndexOf(File.separator) != -1) {
            fullPath = fullPath.substring(0, fullPath
                    .lastIndexOf(File.separator));
        }
        return fullPath;
    }

    /**
     * @return Returns the localRoot.
     */
    public String getLocalRoot() {
        return localRoot;
    }

    /**
     * @param localRoot
     *            The localRoot to set.
     */
    public void setLocalRoot(String localRoot) {
        // Normalized the same way as in load, which computes its own localRoot directly.
        localRoot = CoreUtils.formatSlashInPath(localRoot);
        this.localRoot = localRoot;
    }

    /*
     * Looks in the named group if a group name is given, otherwise in the
     * source files.
     */
    public boolean findFile(String groupName, int sectionType, DSCFile dscFile) {
        // With a group name, only that group is searched, comparing file names ignoring case; a
        // missing group gives false. Without a group name, only the flat source files are
        // searched, using DSCFile equality.
        boolean retvalue = false;

        if (groupName != null) {
            FileGroup group = getGroupByName(groupName, sectionType);
            if (group == null) {
                return retvalue;
            }
            for (Object obj : group.getObjects()) {
                DSCFile dscFileObj = (DSCFile) obj;
                if (dscFileObj.getFileName()
                        .equalsIgnoreCase(dscFile.getFileName())) {
                    retvalue = true;
                    break;
                }
            }
        } else {
            if ((sourceFiles != null) && (sourceFiles.size() > 0)) {
                retvalue = sourceFiles.contains(dscFile);
            } else {
                retvalue = false;
            }
        }
        return retvalue;
    }

    /**
     * @param bufWriter
     */
    public void saveCustomizedComponents(BufferedWriter bufWriter) {
        // Writes one DSC block per customization: a header "<localRoot><fileName> {", then library
        // classes, PCDs and build options, then "}". Example: localRoot "Mod/" and fileName
        // "A.inf" give "Mod/A.inf {". The writer is flushed by the helpers but not closed here.
        try {
            if (customizedComponents.size() > 0) {
                for (CustomizeINF customizedComponent : customizedComponents) {
                    // write header.
                    bufWriter.write(getLocalRoot() + getFileName() + " " //$NON-NLS-1$
                            + "{"); //$NON-NLS-1$
                    bufWriter.newLine();

                    /* Save Library Class List */
                    Vector<DSCComponent> libraryClasses = customizedComponent
                            .getLibraryClasses();
                    saveCustomizedLibraryClasses(bufWriter, libraryClasses);

                    /* Save Customized Pcd Elements */
                    HashMap<String, Vector<DSCDefineProperty>> pcds = customizedComponent
                            .getPcds();
                    saveCustomizedPcd(bufWriter, pcds);

                    /* Save Build Option List */
                    Vector<DSCDefineProperty> buildOptions = customizedComponent
                            .getBuildOptions();
                    saveCustomizedBuildOptions(bufWriter, buildOptions);

                    // write terminator.
                    bufWriter.write("}"); //$NON-NLS-1$
                    bufWriter.newLine();
                }
            }
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @param bufWriter
     * @param buildOptions
     */
    private void saveCustomizedBuildOptions(BufferedWriter bufWriter,
            Vector<DSCDefineProperty> buildOptions) {
        // Each option becomes "\t\tNAME\t = VALUE" with an explicit CRLF. Nothing is written, not
        // even the header, when the list is empty.
        Iterator<DSCDefineProperty> iterator = null;
        DSCDefineProperty entry = null;
        String input = ""; //$NON-NLS-1$

        try {
            if (buildOptions.size() > 0) {
                bufWriter.write("\t<BuildOptions>" + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
                iterator = buildOptions.iterator();

                if (iterator != null) {
                    while (iterator.hasNext()) {
                        entry = (DSCDefineProperty) iterator
                                .next();
                        input = "\t\t" + entry.getVarName() + "\t = " + entry.getValue() + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
                        bufWriter.write(input);
                    }
                }
                bufWriter.flush();
            }

        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);

        }
    }

    /**
     * @param bufWriter
     * @param pcds
     */
    private void saveCustomizedPcd(BufferedWriter bufWriter,
            HashMap<String, Vector<DSCDefineProperty>> pcds) {
        // Each PCD section key is trimmed and written after one tab, followed by its values after
        // two tabs each. An empty map writes nothing.
        Iterator<Map.Entry<String, Vector<DSCDefineProperty>>> pcdIterator = null;
        Map.Entry<String, Vector<DSCDefineProperty>> pcdEntry = null;
        try {
            if (pcds.size() > 0) {
                pcdIterator = pcds.entrySet().iterator();

                if (pcdIterator != null) {
                    while (pcdIterator.hasNext()) {
                        pcdEntry = (Map.Entry<String, Vector<DSCDefineProperty>>) pcdIterator
                                .next();
                        bufWriter.write("\t" + pcdEntry.getKey().trim()); //$NON-NLS-1$
                        bufWriter.newLine();

                        Vector<DSCDefineProperty> pcdStrings = pcdEntry
                                .getValue();
                        for (DSCDefineProperty value : pcdStrings) {
                            bufWriter.write("\t\t" + value.getValue()); //$NON-NLS-1$
                            bufWriter.newLine();
                        }
                    }
                    bufWriter.flush();

                }
            }
        } catch (IOException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @param bufWriter
     * @param libraryClasses
     */
    private void saveCustomizedLibraryClasses(BufferedWriter bufWriter,
            Vector<DSCComponent> libraryClasses) {
        // Each entry is "class|localRoot fileName" built from the library's own localRoot and
        // fileName, which differs from getCustomTags, where the project location is removed from
        // the full path instead.
        try {
            if (libraryClasses.size() > 0) {
                bufWriter.write("\t<LibraryClasses>" + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
                for (DSCComponent libraryClass : libraryClasses) {
                    bufWriter.write("\t\t" + libraryClass.getLibClassName() //$NON-NLS-1$
                            + "|" + libraryClass.getLocalRoot() //$NON-NLS-1$
                            + libraryClass.getFileName());
                    bufWriter.newLine();
                }
                bufWriter.flush();

            }
        } catch (IOException e) {

            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
    }

    /**
     * @param vebComponent
     */
    public void setVeBComponent(VeBComponent vebComponent) {
        // load() uses the attached component's local root to shorten this module's localRoot, so
        // it must be attached before load to have that effect.
        this.vebComponent = vebComponent;
    }

    /**
     * @return Returns the vebComponent.
     */
    @Override
    public VeBComponent getVeBComponent() {
        return vebComponent;
    }

    /**
     * @param vebComponent
     *            The vebComponent to set.
     */
    public void setVeBComponent(BaseVeBComponent vebComponent) {
        // Casts, so any BaseVeBComponent that is not a VeBComponent throws ClassCastException.
        this.vebComponent = (VeBComponent) vebComponent;
    }

    /**
     * @param object
     */
    public void addParentNode(Object object) {
        parentNodes.add(object);
    }

    /*
     * Will help to get the parent FileGroup, if it exists
     */
    public FileGroup getFileGroup(DSCFile dscFile) {
        // Returns the first group holding an equal DSCFile, or null. Null groups and objects that
        // are not files are skipped.
        for (FileGroup group : fileGroups) {
            if (group != null) {
                for (Object obj : group.getObjects()) {
                    if (obj instanceof DSCFile && obj.equals(dscFile)) {
                        return group;
                    }
                }
            }
        }

        return null;
    }

    public Vector<Object> getParentNodes() {
        return parentNodes;
    }

    /**
     * @return the fileGUID
     */
    @Override
    public String getFileGUID() {
        return fileGUID;
    }

    /**
     * @param fileGUID
     *            the fileGUID to set
     */
    @Override
    public void setFileGUID(String fileGUID) {
        this.fileGUID = fileGUID;
    }

    /**
     * @return the entryPoint
     */
    @Override
    public String getEntryPoint() {
        return entryPoint;
    }

    /**
     * @param entryPoint
     *            the entryPoint to set
     */
    @Override
    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    /**
     * To Remove all file references on this component
     */
    public void removeAllFileReferences() {
        // Only the lists are emptied. Unlike removeFile, owner entries on the DSCFile objects and
        // the dirty flags are left unchanged. Packages and other string groups inside fileGroups
        // are cleared too.
        sourceFiles.removeAllElements();
        binaryFiles.removeAllElements();
        fileGroups.removeAllElements();
    }

    /**
     * To Remove all file packages references on this component
     */
    public void removeAllPackageReferences() {
        // Only the flat list is emptied. Grouped packages stay in fileGroups, and each package's
        // referring-module record is left unchanged.
        packages.removeAllElements();
    }

    @Override
    public void setDepexSection(String value) {
        // Appends rather than replaces: two calls with "A" and "B" leave "AB". Call
        // resetDepexSection first to replace the content.
        depexBuffer.append(value);
    }
    
    public void resetDepexSection() {
        if(depexBuffer.length() > 0) {
            (depexBuffer).delete(0, depexBuffer.length());
        }
    }

    /**
     * @param the aptio4ModuleType to set
     */
    public void setAptio4ModuleType(String aptio4ModuleType) {
        this.aptio4ModuleType = aptio4ModuleType;
    }
    
    /**
     * Returns the Aptio-4 module type of the InfComponent.
     * 
     * @return
     */
    public String getAptio4ModuleType() {
        return aptio4ModuleType;
    }
    
    /**
     * @param the depexInMak to set
     */
    public void setDepexInMak(String depexInMak) {
        this.depexInMak = depexInMak;
    }

    /**
     * Returns the depex from makefile of the InfComponent.
     * 
     * @return depexInMak.
     */
    public String getDepexInMak() {
        return depexInMak;
    }
    
    /**
     * 
     * @return clone of current object
     */
    public DSCComponent getClone(){
        DSCComponent clone = null;
        
        try {
            // Failure is only logged, in which case null is returned, so callers must check the
            // result.
            clone = (DSCComponent) this.clone();
        } catch (CloneNotSupportedException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
        }
        
        return clone;
    }

    public int getSSStatus() {
        return ssStatus;
    }

    public void setSSStatus(int ssStatus) {
        this.ssStatus = ssStatus;
    }

    public Vector<DependencyExpression> getDependencyExpressions() {
        return dependencyExprns;
    }

    public void addDependencyExpression(DependencyExpression dependencyExpr) {
        // Appends to the current list; setDependencyExpressions replaces the whole list, and a
        // later add then goes into the new one.
        this.dependencyExprns.add(dependencyExpr);
    }

    public void setDependencyExpressions(Vector<DependencyExpression> depConditions) {
        this.dependencyExprns = depConditions;
    }
    
    /**
     * Get Package Name
     * @return the package Name of the Inf File
     */
    public String getPackageName(){
        return packageName;
    }

    /**
     * Set Package Name
     * @param packageName
     */
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    /**
     * @return Returns the isEDKIModuleType.
     */
    public boolean isEDKIModule() {
        return isEDKIModuleType;
    }

    /**
     * @param isEDKIModuleType The isEDKIModuleType to set.
     */
    public void setEDKIModuleType(boolean isEDKIModuleType) {
        this.isEDKIModuleType = isEDKIModuleType;
    }
    
    /**
     * Returns the directory part of the full path.
     * 
     * @return the path.
     */
    public String getPath() { 
        // When fileName occurs in fullPath, everything before its first occurrence is returned,
        // keeping the trailing separator. Example: "/ws/Pkg/A.inf" gives "/ws/Pkg/". An empty
        // fileName is found at index 0, so the result is "". Otherwise the text from the last
        // separator to the end is returned.
        String dirPath = this.getFullPath();
        dirPath = dirPath.replace("/", File.separator);
        if (this.getFullPath().indexOf(this.getFileName()) != -1) {
            dirPath = this.getFullPath().substring(0, this.getFullPath().indexOf(this.getFileName()));
        } else {
            dirPath = dirPath.substring(dirPath.lastIndexOf(File.separator));
        }

        return dirPath;
    }

    /**
     * Returns the read only status
     * 
     * @return
     */
    public boolean getIsReadOnly() {
        // Reports read-only only when both the workspace file and the disk file exist; in every
        // other case the result is false.
        boolean isReadOnly = false;
        File fileObj = new File (CoreUtils.formatSlashInPath(this.fullPath));
        IFile file = (IFile) this.getAdapter(IFile.class);
        if ((file != null) && (file.exists()) && (fileObj.exists())) {
            ResourceAttributes attributes = file.getResourceAttributes();
            isReadOnly = attributes.isReadOnly();
        }
        return isReadOnly;
    }

    /**
     * Sets the readonly status
     * 
     * @param isReadOnly
     */
    public void setIsReadOnly(boolean isReadOnly) {
        // The flag is changed through workspace resource attributes. Nothing happens when the
        // module cannot be resolved to an existing IFile, and a CoreException is only logged.
        try {
            IFile file = (IFile) this.getAdapter(IFile.class);
            if ((file != null) && (file.exists())) {
                ResourceAttributes attributes = file.getResourceAttributes();
                attributes.setReadOnly(isReadOnly);
                file.setResourceAttributes(attributes);
            }
        } catch (CoreException e) {
            VeBCorePluginActivator.getDefault().logPluginError(e);
            
        }
    }

    /*
     * Load lazy loads the given fullPath. @param dscProject
     * 
     * @param skipLoad, if true does not load the component.
     */
    @Override
    public boolean load(BaseDSCProject dscProject, String fullPath,
            boolean skipLoad) {
        // With skipLoad true, only the project and path are set and true is returned. Nothing is
        // read, initialize() does not run and localRoot is not computed, so collections stay as
        // the constructor left them. Otherwise the full load sets the project and path again and
        // parses the file.
        boolean status = false;
        this.setDSCProject(dscProject);
        this.setFullPath(fullPath);
        
        // Lazy load of INF file.
        if (!skipLoad) {
            status = load(dscProject, fullPath);
        } else {
            status = true;
        }
        return status;
    }

    /*
     * Returns whether the element is active
     */
    public boolean getActiveStatus() {
        return isActive;
    }

    /*
     * Set the element as Active or In Active
     */
    public void setActiveStatus(boolean isActive) {
        this.isActive = isActive;
    }
    
    /*
     * Clears and releases all collections held by this component
     */
    public void destroy() {

        // The superclass is cleaned up first, then each collection is cleared and nulled.
        // Afterwards most getters return null and methods that use the collections throw, until
        // load() runs initialize() again. customizedComponents, componentOverrides, parentNodes
        // and dependencyExprns are left as they are.
        super.destroy();
        sourceFiles.clear();
        binaryFiles.clear();
        fileGroups.clear();
        libClassName = null;
        libraries.clear();
        libraryClasses.clear();
        libraryNames.clear();
        libraryClassNames.clear();
        includePaths.clear();
        ppis.clear();
        protocols.clear();
        guids.clear();
        packages.clear();
        defineAttributes.clear();
        otherSectionsBuffer.delete(0, otherSectionsBuffer.length());
        commentsBuffer.delete(0, commentsBuffer.length());
        depexBuffer.delete(0, depexBuffer.length());
        libClassProperty.clear();

        sourceFiles = null;
        binaryFiles = null;
        fileGroups = null;
        libraries = null;
        libraryClasses = null;
        libraryNames = null;
        libraryClassNames = null;
        includePaths = null;
        ppis = null;
        protocols = null;
        guids = null;
        packages = null;
        defineAttributes = null;
        otherSectionsBuffer = null;
        commentsBuffer = null;
        depexBuffer = null;
        libClassProperty = null;
    }

}
