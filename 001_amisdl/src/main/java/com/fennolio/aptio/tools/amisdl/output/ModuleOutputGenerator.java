/*
 * Writes the module list makefile fragment: produceModuleMak opens the file and delegates to
 * printModuleList, which writes one include line per repository module between two header blocks.
 * Disabled modules (flag option 128) are kept but commented out with a leading "#". Failures set
 * the error code to -1 and make produceModuleMak return false.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.Module;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.veb.core.CoreUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

public class ModuleOutputGenerator extends OutputGenerator {
	public ModuleOutputGenerator(AptioRepository aptioRepository){
		super(aptioRepository);
	}
	
	public boolean produceModuleMak(String fileName) {
		boolean retVal = false;

		try (FileWriter fWriter = new FileWriter(fileName);
			PrintWriter pw = new PrintWriter(fWriter)) {
			// retVal becomes true only if printModuleList returns without throwing.
			retVal = printModuleList(pw);
			pw.close();
			fWriter.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "MODULE_MAK generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "MODULE_MAK generation failed !", e);
		}

		return retVal;
	}

	public boolean printModuleList(PrintWriter fWriter) throws IOException {
		outputFileHeader(fWriter, "#");

		for (Module module : aptioRepository.getModules()) {
			if ((module.getFlagOption(128))) {
				// disabled
				sdlLogger.log(Level.INFO, String.format(" Disabled : <%s>", module.getName()));
				fWriter.printf(lce, "%s", "#");
			} else {
				// enabled
				sdlLogger.log(Level.INFO, String.format(" Enabled : <%s>", module.getName()));
			}
			String OutPath = module.getPath();
			// The resolved output path takes precedence; the module's own path is used only when
			// resolution yields null and that path is non-empty.
			OutPath = OutputManager.getOutPath(module.getSDLModel().getChild(), OutPath, aptioRepository.getProjectRoot());

			if (OutPath == null && module.getPath() != null && module.getPath().length() != 0) {
				OutPath = module.getPath();
			}
			// A separator is appended so path and module name join directly, e.g. "Core" and
			// "Foo.mak" become "Core" + separator + "Foo.mak".
			if (OutPath != null && OutPath.length() != 0 && !OutPath.endsWith(File.separator)) {
				OutPath += File.separator;
			}
			OutPath = CoreUtils.formatForwardSlashInPath(OutPath);
			OutRegister outReg = (OutRegister) SDLProcessor.findInList(aptioRepository.getOutRegisters(), "MODULE_MAK");
			// Bit 2 of the MODULE_MAK register flag selects plain "include path" syntax; otherwise
			// "!INCLUDE \"path\"" is written. A disabled module with the bit clear thus yields
			// "#!INCLUDE \"...\"".
			if (outReg != null && (outReg.getFlag() & 2)!= 0) {
				fWriter.printf(lce, "include %s%s\n", OutPath, module.getName());
			} else {
				fWriter.printf(lce, "%s", "!");
				fWriter.printf(lce, "INCLUDE \"%s%s\"\n", OutPath, module.getName());
			}
		}
		outputFileHeader(fWriter, "#");

		return true;
	}
}
