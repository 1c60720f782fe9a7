/*
 * Writes a C header that declares the init routines of the active SIO devices and builds a
 * SioInitLocalProtocol table listing them after a default Func0. Routines are gathered device by
 * device and written twice: as AMI_BOARD_SIO_INIT_FUNCTION_ITEM declarations and as table entries.
 * The table's count includes Func0. Failures set error code -1, are logged and make the method
 * return false.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.InitRoutineInfo;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/*Generates the SIO init routine header*/
public class SIOInitRoutineOutputGenerator extends OutputGenerator
{
	/**
	 * Kept as a field so the finally block can close it when writing fails.
	 */
	PrintWriter sioInitWriter;

	public SIOInitRoutineOutputGenerator(AptioRepository aptioRepository)
	{
		super(aptioRepository);
		this.aptioRepository = aptioRepository;
	}

	public boolean produceSioInitHeader(String sioInitFilePath)
	{
		final String sHeaderDefinition="#ifndef _%s_\n#define _%s_\n";
		final String sOutputTemplate="\t%s%s\t//%s Function Name for %s\n";
		final String sioInitFunctionItem = "AMI_BOARD_SIO_INIT_FUNCTION_ITEM(%s);\n";

		boolean  status=true;
		try
		{
			FileWriter fouts=new FileWriter(sioInitFilePath);
			sioInitWriter = new PrintWriter(fouts);
			// The guard name is the file name with dots made underscores, so SioInit.h gives
			// _SioInit_h_.
			String sHeaderFileName = sioInitFilePath.substring(sioInitFilePath.lastIndexOf(File.separator)+1).replace(".", "_");
			outputFileHeader(sioInitWriter,"//");
			sioInitWriter.printf(sHeaderDefinition,sHeaderFileName,sHeaderFileName);
			sioInitWriter.write("\n\n");

			List<SIODevice> sioDevices = aptioRepository.getActiveSIODeviceList();
			List<InitRoutineInfo> initRoutines = new ArrayList<InitRoutineInfo>();
			// Routines are ordered by device, then by each device's own list, and that order fixes
			// their table indices.
			for (SIODevice sioDevice : sioDevices)
				initRoutines.addAll(aptioRepository.getSioInitRoutines(sioDevice));

			for (InitRoutineInfo ldevInitInfo : initRoutines)
			{
				sioInitWriter.printf(sioInitFunctionItem,ldevInitInfo.getFnName());
			}

			// The count includes the default Func0 entry, for example 4 for three routines.
			PCIInitRoutineOutputGenerator.writeInitFunDefn(initRoutines.size()+1, false, sioInitWriter);
			sioInitWriter.write("\nAMI_BOARD_INIT_LOCAL_PROTOCOL SioInitLocalProtocol={ \n");
			sioInitWriter.write("\t"+0+",\t//Index / UID of SIO\n");
			sioInitWriter.write("\t"+(initRoutines.size()+1)+",\t//Actual number of function names entered \n");
			sioInitWriter.write("\t"+"Func0"+",\t//0 Initial default function\n");

			int nIndex=1;
			for (InitRoutineInfo ldevInitInfo : initRoutines)
			{
				// Indices start at 1 after Func0, and only the last entry drops its comma: with
				// three routines, entries 1 and 2 end in a comma and entry 3 does not.
				sioInitWriter.printf(sOutputTemplate,ldevInitInfo.getFnName(), nIndex != initRoutines.size()?",":"",nIndex,ldevInitInfo.getRefObjects());
				nIndex++;
			}

			sioInitWriter.write("};\n\n");
			sioInitWriter.write("AMI_BOARD_INIT_PROTOCOL *gSioInitProtocolPtr=(AMI_BOARD_INIT_PROTOCOL*)&SioInitLocalProtocol;\n");

			sioInitWriter.write("\n#endif\n");
			outputFileHeader(sioInitWriter, "//");
			sioInitWriter.flush();
			sioInitWriter.close();

		}
		catch(SDLProcessException e)
		{
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE,
					"APTIO_V_SIOINIT file auto-generation failed!"+"\n"+e.getFileName()+": "+e.getMessage());
			status=false;
		}
		catch(Exception e)
		{
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE,"APTIO_V_SIOINIT file auto-generation failed");
			status=false;
		}
		finally
		{
			if (sioInitWriter != null)
				sioInitWriter.close();
		}

		return status;
	}
}
