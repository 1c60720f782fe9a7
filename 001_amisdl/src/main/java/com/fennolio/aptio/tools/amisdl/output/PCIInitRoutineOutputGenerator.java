/*
 * Writes the APTIO_V_PCIINIT C header: an include guard, one AMI_BOARD_PCI_INIT_FUNCTION_ITEM line
 * per PCI init routine from the repository, the AMI_BOARD_INIT_LOCAL_PROTOCOL typedef, and an
 * initialized PciInitLocalProtocol table. producePciInitHeader opens the pciInitWriter field,
 * which writePciInitHeader and writePciUID then write through, so they must run only between its
 * open and close.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.InitRoutineInfo;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;

public class PCIInitRoutineOutputGenerator extends OutputGenerator
{
	/**
	 * The same guard name fills both placeholders.
	 */
	final String sPCIInitRoutineHeader = "#ifndef _%s_\n#define _%s_\n";

	PrintWriter pciInitWriter;

	public PCIInitRoutineOutputGenerator(AptioRepository aptioRepository)
	{

		super(aptioRepository);
		this.aptioRepository = aptioRepository;
	}

	public boolean producePciInitHeader(String filePath)
	{
		boolean status = true;
		
		String pciInitFunctionItem = "AMI_BOARD_PCI_INIT_FUNCTION_ITEM(%s);\n";
		
		try
		{
			FileWriter fouts = new FileWriter(filePath);
			this.pciInitWriter = new PrintWriter(fouts);

			outputFileHeader(this.pciInitWriter, "//");
			filePath = formatWithCorrectSeperator(filePath);
			// The guard name comes from the file name: "/out/PciInit.h" becomes "PCIINIT_H",
			// giving "#ifndef _PCIINIT_H_".
			String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1).replace(".", "_").toUpperCase();
			this.pciInitWriter.printf(sPCIInitRoutineHeader, fileName, fileName);
			
			this.pciInitWriter.write("\n\n");
						
			List<InitRoutineInfo> initRoutines = aptioRepository.getPciInitRoutines();
			for (InitRoutineInfo pciInitRoutine : initRoutines)
			{
				this.pciInitWriter.printf(pciInitFunctionItem, pciInitRoutine.getFnName());
			}
			
			// One extra slot holds Func0, so two routines give Functions[3] and zero routines give
			// Functions[1].
			writeInitFunDefn(initRoutines.size() + 1, true,this.pciInitWriter);

			writePciInitHeader(initRoutines);
			this.pciInitWriter.write("\n#endif\n");
			// The file header block is written again at the end, after #endif.
			outputFileHeader(this.pciInitWriter, "//");
			this.pciInitWriter.flush();
			this.pciInitWriter.close();
		}
		catch (SDLProcessException e)
		{
			// Any failure, whether SDLProcessException or another exception, sets the global error
			// code and returns false.
			ErrorHandler.getInstance().setLastErrorCode(-1);
			this.sdlLogger.log(Level.SEVERE, "APTIO_V_PCIINIT file auto-generation failed");

			status = false;
		}
		catch (Exception e)
		{
			ErrorHandler.getInstance().setLastErrorCode(-1);
			this.sdlLogger.log(Level.SEVERE, "APTIO_V_PCIINIT file auto-generation failed");
			status = false;
		}
		finally
		{
			// The writer may already be closed on success; closing a PrintWriter again has no
			// effect.
			if (this.pciInitWriter != null)
			{
				this.pciInitWriter.close();
			}
		}

		return status;
	}

	/**
	 * Shared with SIO output: isPci only chooses the PciUid or SioUid field name, and FunCount
	 * must include the Func0 slot.
	 */
	public static void writeInitFunDefn(int FunCount, boolean isPci, PrintWriter printWriter)
	{
		String fnDefn = "typedef struct _AMI_BOARD_INIT_LOCAL_PROTOCOL {\n" + "    UINTN      "
				+ (isPci ? "PciUid" : "SioUid") + ";\n" + "    UINTN      FunctionCount;\n"
				+ "    AMI_BOARD_INIT_FUNCTION  Functions[" + FunCount + "];\n" + "} AMI_BOARD_INIT_LOCAL_PROTOCOL;\n";

		printWriter.write("\n" + fnDefn);
	}

	private void writePciInitHeader(List<InitRoutineInfo> initRoutines)
	{

		String sOutputTemplate = "\t%s%s\t//%s Function Name for %s\n";
		this.pciInitWriter.write("\nAMI_BOARD_INIT_LOCAL_PROTOCOL PciInitLocalProtocol={ \n");
		
		writePciUID();

		// Matches the typedef's array size: routine count plus the Func0 default.
		this.pciInitWriter.write("\t" + (initRoutines.size() + 1) + ",\t//" + "Actual number of function names entered \n");
		this.pciInitWriter.write("\tFunc0,\t//0 Initial default function\n");
		int nIndex = 1;
		for (InitRoutineInfo pciInitInfo : initRoutines)
		{
			// The comma is left off only after the last routine; with no routines the list ends at
			// "Func0,", a trailing comma C accepts in an initializer.
			this.pciInitWriter.printf(sOutputTemplate, pciInitInfo.getFnName(), nIndex == initRoutines.size() ? "" : ",",
					pciInitInfo.getIndex(), pciInitInfo.getRefObjects());
			nIndex++;
		}
		this.pciInitWriter.write("};\n\n");
		this.pciInitWriter
		.write("AMI_BOARD_INIT_PROTOCOL *gPciInitProtocolPtr=(AMI_BOARD_INIT_PROTOCOL*)&PciInitLocalProtocol;\n");
	
	}

	
	/**
	 * The host bridge index written is always 0.
	 */
	private void writePciUID(){
		
		this.pciInitWriter.write("\t0,\t//Host Bridge Index\n");
	}
}
