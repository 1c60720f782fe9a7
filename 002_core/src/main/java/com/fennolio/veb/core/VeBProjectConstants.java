/*
 * Holds shared string and integer constants: bracketed section headers, property key names,
 * numeric project type codes, project type names and one status code. It has no behaviour; other
 * classes compare parsed text against these values or store the integer codes.
 */
package com.fennolio.veb.core;

@SuppressWarnings("javadoc")
public class VeBProjectConstants
{
	
	/**
	 * Section headers include their square brackets, so a match needs the whole bracketed token,
	 * such as "[files]".
	 */
	public static final String 			FILES_SECTION=	"[files]";
	public static final String 			PROJECT_SECTION="[project]";
	public static final String 			GROUPS_SECTION="[groups]";
	public static final String 			VERSION_PEROPERTY="version";
	public static final String 			LIBPATH_PEROPERTY="LibPath";
	public static final String 			BUILD_PEROPERTY="Build";
	public static final String 			BUILDALL_PEROPERTY="BuildAll";
	public static final String 			SOURCECONTROL_PEROPERTY="SourceControl";
	public static final String 			BOARDFLAVOR_PEROPERTY="BoardFlavor";
	public static final String 			CLEANCMD_PEROPERTY="CleanCmd";
	public static final String 			EXECUTECMD_PEROPERTY="Execute";

    public static final String          BUILD_LOG_PROPERTY="BuildLog";
    public static final String          BUILD_DIR_PROPERTY="BuildDir";
    public static final String          PROJECT_TYPE_PROPERTY = "ProjectType";

    public static final String          MP_BUILD_PROPERTY ="MpBuild";
    public static final String          POST_BUILD_PROPERTY ="PostBuild";
    
    /**
     * Project type codes are plain ints, not an enum, so any int can be stored and only 0 and 2
     * are named here.
     */
    public static final int				VEB_PROJECT_TYPE = 0;
    public static final int				APTIO_EDKII_PROJECT_TYPE = 2;	
	
	public static final String			CORE8_TYPE = "core8";
	public static final String			APTIO_TYPE = "aptio";
	public static final String          APTIO3_TYPE = "Aptio3";
	public static final String          APTIO4_TYPE = "Aptio4";
	public static final String          APTIO5_TYPE = "AptioV";
	
	public static final int 			SS_STATUS_NOT_ON_SRCSAFE=1;
}
