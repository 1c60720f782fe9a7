/*
 * Generates two IO-device outputs from the repository's device list: an include file that declares
 * each enabled device having an assembly file, and an ASL file that concatenates the ASL sources
 * of enabled devices. A device counts as disabled when flag option 128 is set. Each method returns
 * true on success; on any exception it sets the shared error code to -1, logs the failure and
 * returns false.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.IODevice;

import java.io.PrintWriter;
import java.util.logging.Level;

public class IOOutputGenerator extends OutputGenerator {
	public IOOutputGenerator(AptioRepository aptioRepository){
		super(aptioRepository);
	}
	
	boolean produceIoInc(String file) {
		try (PrintWriter fWriter = new PrintWriter(file)) {
			for (IODevice ioDevice : aptioRepository.getIoDevices()) {
				// Devices with a null or empty assembly file are skipped entirely, neither logged
				// nor written.
				if (ioDevice.getAsmFile() != null && ioDevice.getAsmFile().length() != 0)
				{
					if (ioDevice.getFlagOption(128)) {
						// disabled devices are only reported when their dependencies hold and option 8 is set
						if (sdlProcessor.checkMasterFlagRecursive(ioDevice.getSDLModel())
								&& sdlProcessor.checkDTokenList(ioDevice.getDependencyExpr())
								&& ioDevice.getFlagOption(8)) {
							// disabled
							sdlLogger.log(Level.INFO, String.format(" Disabled: <%s>", ioDevice.getName()));
						}
					} else {
						// enabled
						sdlLogger.log(Level.INFO, String.format(" Enabled : <%s>", ioDevice.getName()));
						// For a device named X this emits the line "DefineDevice X".
						fWriter.printf(lce, "DefineDevice %s\n", ioDevice.getName());
					}
				}
			}
			fWriter.close();
			return true;
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "IO_INC generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "IO_INC generation failed !", e);
		}
		return false;
	}

	boolean produceIoDevAsl(String file) {
		try (PrintWriter fWriter = new PrintWriter(file)) {
			outputFileHeader(fWriter, "//");
			for (IODevice ioDevice : aptioRepository.getIoDevices()) {
				if (ioDevice.getAslFile() != null && ioDevice.getAslFile().length() != 0
						&& !ioDevice.getFlagOption(128)) {
					// If one include fails the method returns false at once; the
					// try-with-resources still closes the partly written file, and the error code
					// is not set on this path.
					if (!includeASL(fWriter, ioDevice.getAslFile()))
						return false;
				}
			}
			// The header comment block is written at both ends of the file, around the device
			// sections.
			outputFileHeader(fWriter, "//");
			fWriter.close();
			return true;
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "IODEV_ASL generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "IODEV_ASL generation failed !", e);
		}
		return false;
	}

}
