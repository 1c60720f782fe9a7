/*
 * Writes build output files from the tokens, IO APICs, PCI devices, IO devices and paths held in
 * the AptioRepository. Each produceToken* method opens the named file and hands a PrintWriter
 * either to produceTCommon, with a comment prefix and an output format number, or to produceTMak.
 * On failure it logs the error, sets the shared error code to -1 and returns false. In
 * produceTCommon the format number is ANDed with each token's flag to choose which tokens reach
 * that file, and bit 0x10 adds APIC, PCI and IO device entries. produceTProps stores selected
 * token values into the repository as Properties instead of writing a file.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.core.TokenArithmetic;
import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IODevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.SDLModel;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Token output generator
 *
 */
public class TokenOutputGenerator extends OutputGenerator {
	/**
	 * Built in the constructor over the same repository; produceTMak uses it to write the eLink
	 * section between the PCI entries and the token values.
	 */
	ElinkOutputGenerator elinkOutputGenerator = null;

	/**
	 * @param aptioRepository
	 */
	public TokenOutputGenerator(AptioRepository aptioRepository) {
		super(aptioRepository);
		elinkOutputGenerator = new ElinkOutputGenerator(aptioRepository);
	}

	/**
	 * <p>
	 * Method used to write to file(TOKEN_H) set of token which are marked to be
	 * included into TOKEN_H.h file.
	 * </p>
	 * 
	 * @param sFilename
	 *            Name of the file where set of tokens has to be written
	 * @return True is the operation completed successfully,<br>
	 *         else false
	 */
	boolean produceTokenHeader(String sFilename) {
		// Stays false unless produceTCommon returns normally with true, so every caught exception
		// yields false.
		boolean retVal = false;
		PrintWriter printWriter = null;
		// Write header
		try {
			// If this constructor throws, printWriter is still null and the finally block has
			// nothing to close.
			FileWriter fw = new FileWriter(sFilename);
			printWriter = new PrintWriter(fw);
			// Format 64 with a "//" prefix selects tokens whose flag shares bit 64 and wraps them
			// in an #if !defined(_TOKEN_SDL_H) guard.
			retVal = produceTCommon(printWriter, "//", 64);
			// The finally block closes the writer a second time; closing an already closed
			// PrintWriter has no effect.
			printWriter.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_H generation failed !\n"
					+ e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_H generation failed !", e);
		} finally {
			if (printWriter != null)
				printWriter.close();
		}

		return retVal;
	}

	/**
	 * <p>
	 * Method used to write to file(TOKEN_EQU) set of token which are marked to
	 * be included into TOKEN_EQU.equ file.
	 * </p>
	 * 
	 * @param sFilename
	 *            file name
	 * @return true on success otherwise false
	 */
	boolean produceTokenEQU(String sFilename) {
		boolean retVal = false;
		PrintWriter printWriter = null;
		try {
			// Write header
			FileWriter fw = new FileWriter(sFilename);
			printWriter = new PrintWriter(fw);
			// Format 16 has bit 0x10 set, so APIC, PCI and IO device EQU lines are written before
			// the tokens, all inside an IFNDEF block.
			retVal = produceTCommon(printWriter, ";", 16);
			printWriter.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_EQU generation failed !\n"
					+ e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_EQU generation failed !", e);
		} finally {
			if (printWriter != null)
				printWriter.close();
		}

		return retVal;
	}

	/**
	 * <p>
	 * Method used to write to file(TOKEN_ASL) set of token which are marked to
	 * be included into TOKEN.asl file.
	 * </p>
	 * 
	 * @param sFilename
	 *            file name
	 * @return true on success otherwise false
	 */
	boolean produceTokenASL(String sFilename) {
		boolean retVal = false;
		PrintWriter printWriter = null;
		try {
			// Write header
			FileWriter fw = new FileWriter(sFilename);
			printWriter = new PrintWriter(fw);
			// Format 1024 gets no opening or closing guard; tokens are written as ASL Name()
			// lines.
			retVal = produceTCommon(printWriter, "//", 1024);
			printWriter.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_ASL generation failed !\n"
					+ e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_ASL generation failed !", e);
		} finally {
			if (printWriter != null)
				printWriter.close();
		}

		return retVal;
	}

	/**
	 * <p>
	 * Method used to write to file(TOKEN_ASLH) set of token which are marked to
	 * be included into tokenASL.h file.
	 * </p>
	 * 
	 * @param sFilename
	 *            file name
	 * @return true on success otherwise false
	 */
	boolean produceTokenASLH(String sFilename) {
		boolean retVal = false;
		PrintWriter printWriter = null;
		try {
			// Write header
			FileWriter fw = new FileWriter(sFilename);
			printWriter = new PrintWriter(fw);
			// Format 8192 writes #define ASL_ lines inside an #if !defined(_TOKEN_SDL_ASLH) guard.
			retVal = produceTCommon(printWriter, "//", 8192);
			printWriter.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_ASLH generation failed !\n"
					+ e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_ASLH generation failed !", e);
		} finally {
			if (printWriter != null)
				printWriter.close();
		}

		return retVal;
	}

	/**
	 * <p>
	 * Method used to write to file(PUBLIC_EQU) set of token which are marked to
	 * be included into PUBLIC_EQU.equ file.
	 * </p>
	 * 
	 * @param sFilename
	 *            file name
	 * @return true on success otherwise false
	 */
	boolean produceTokenPEQU(String sFilename) {
		boolean retVal = false;
		PrintWriter printWriter = null;
		try {
			// Write header
			FileWriter fw = new FileWriter(sFilename);
			printWriter = new PrintWriter(fw);
			// Format 17 is 16 plus bit 1; bit 0x10 still adds device entries, and bit 1 makes the
			// token loop write PUBLIC declarations instead of values.
			retVal = produceTCommon(printWriter, ";", 17);
			printWriter.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "PUBLIC_EQU generation failed !\n"
					+ e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "PUBLIC_EQU generation failed !", e);
		} finally {
			if (printWriter != null)
				printWriter.close();
		}

		return retVal;
	}

	/**
	 * <p>
	 * Method... Generation of Make file (TOKEN.MAK)
	 * </p>
	 * 
	 * @param sFilename
	 *            file name
	 * @return true on success otherwise false
	 */
	boolean produceTokenMak(String sFilename) {
		boolean retVal = false;
		PrintWriter printWriter = null;
		try {
			FileWriter fw = new FileWriter(sFilename);
			printWriter = new PrintWriter(fw);
			// produceTMak writes its own "#" header, so no comment prefix is passed.
			retVal = produceTMak(printWriter);
			printWriter.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_MAK generation failed !\n"
					+ e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "TOKEN_MAK generation failed !", e);
		} finally {
			if (printWriter != null)
				printWriter.close();
		}

		return retVal;
	}

	/**
	 * <p>
	 * Method used to write a set of tokens marked to be written in an output
	 * file/ output stream.
	 * </p>
	 * 
	 * @param fWriter
	 *            output stream
	 * @param sComLine
	 *            comment line
	 * @param opFormat
	 *            Output format (see Token.class constants)
	 * @return True is successful, otherwise false
	 * @throws IOException
	 *             Thrown by file write operations
	 */
	boolean produceTCommon(PrintWriter fWriter, String sComLine, int opFormat)
			throws IOException {

		long val;

		// The same header is written again at the end, so the file starts and finishes with it.
		outputFileHeader(fWriter, sComLine);
		switch (opFormat) {
		case 16:
			fWriter.printf(lce, "%s",
					"IFNDEF _TOKEN_SDL_EQU_\n\t_TOKEN_SDL_EQU_\tEQU\t1\n");
			break;

		case 17:
			fWriter.printf(
					lce,
					"%s",
					"IFNDEF _TOKEN_SDL_EQU_INC\n\t_TOKEN_SDL_EQU_INC\tEQU\t1\n");
			break;

		case 64:
			fWriter.write("#if !defined(_TOKEN_SDL_H)\n#define _TOKEN_SDL_H\n");
			break;
		case 8192:
			fWriter.write("#if !defined(_TOKEN_SDL_ASLH)\n#define _TOKEN_SDL_ASLH\n");

		default:
			break;
		}

		// Of the formats the callers pass, only 16 and 17 have bit 0x10, so device entries appear
		// only in the EQU and PUBLIC files.
		if ((opFormat & 0x10) != 0) {
			int apicCount = 0;
			// Processing APICs
			for (IOAPIC apicDevice : aptioRepository.getIoApics()) {
				// Skipped APICs are not counted, so the numbering of the written APICs has no
				// gaps.
				if (apicDevice.getFlagOption(128))
					continue;

				// Format 16 writes each APIC under two names, a two-digit and an unpadded index;
				// with apicCount 1 it defines both MKF_IO_APIC01_ID and MKF_IO_APIC1_ID. Format 17
				// publishes only the unpadded names.
				switch (opFormat) {
				case 16:
					apicCount++;
					fWriter.printf(lce, "\tMKF_IO_APIC%02d_ID EQU %02Xh\n",
							apicCount, apicDevice.getId());
					fWriter.printf(lce,
							"\tMKF_IO_APIC%02d_BASE_ADDRESS EQU %09Xh\n",
							apicCount, apicDevice.getAddressBase());
					fWriter.printf(lce, "\tMKF_IO_APIC%02d_INT_VECTOR EQU %03Xh\n",
							apicCount, apicDevice.getVectorBase());
                    fWriter.printf(lce, "\tMKF_IO_APIC%d_ID EQU %02Xh\n",
                            apicCount, apicDevice.getId());
                    fWriter.printf(lce,
                            "\tMKF_IO_APIC%d_BASE_ADDRESS EQU %09Xh\n",
                            apicCount, apicDevice.getAddressBase());
                    fWriter.printf(lce, "\tMKF_IO_APIC%d_INT_VECTOR EQU %03Xh\n",
                            apicCount, apicDevice.getVectorBase());
				    break;
				case 17:
					apicCount++;
					fWriter.printf(lce, "PUBLIC MKF_IO_APIC%d_ID\n", apicCount);
					fWriter.printf(lce,	"PUBLIC MKF_IO_APIC%d_BASE_ADDRESS\n", apicCount);
					fWriter.printf(lce, "PUBLIC MKF_IO_APIC%d_INT_VECTOR\n", apicCount);
					break;
		        default:
		            break;
				}
			}
			// The count line is omitted when every APIC was skipped or there are none.
			if (apicCount > 0) {
				switch (opFormat) {
				case 16:
					fWriter.printf(lce, "\tMKF_IO_APIC_COUNT = %d\n\n",
							apicCount);
					break;
				case 17:
					fWriter.printf(lce, "PUBLIC MKF_IO_APIC_COUNT\n\n");
					break;
	            default:
	                break;
				}
			}
			// Processing PCI Devices
			for (PCIDevice pciDevice : aptioRepository.getPciDevices()) {
				if (pciDevice.getFlagOption(128))
					continue;
				
				// A function number of Long.MAX_VALUE is encoded as function 0.
				long funNum = pciDevice.getFunNum();
				if(funNum == Long.MAX_VALUE)
					funNum = 0;
				
				switch (opFormat) {
				case 16:
					String formattedPCIName = SDLUtil.getAlphaNumericString(pciDevice.getName());
					// The value packs bus, device and function as bus<<8 | dev<<3 | fun&7. For
					// example, bus 1, device 2, function 1 gives 0x100|0x10|1 = 0x111, written as
					// 0111h.
					fWriter.printf(
							lce,
							"\tMKF_%s EQU %04Xh\n",
							formattedPCIName,
							((pciDevice.getBusNum() << 8)
									| (pciDevice.getDevNum() << 3) | (funNum & 7)));
					break;
				case 17:
					formattedPCIName = SDLUtil.getAlphaNumericString(pciDevice.getName());
					fWriter.printf(lce, "PUBLIC MKF_%s\n", formattedPCIName);
					break;
				default:
					break;
				}

			}
			// Processing IO Devices
			StringBuffer outStr = new StringBuffer();
			for (IODevice ioDevice : aptioRepository.getIoDevices()) {
				// Devices with no asm file never get an entry.
				if (ioDevice.getAsmFile() == null) {
					continue;
				}
				// An entry is written unless all four hold: flag option 128, flag option 8, the
				// recursive master check and the dependency check. Its value is -1 when flag
				// option 128 is clear and 0 otherwise.
				if (!ioDevice.getFlagOption(128)
						|| !ioDevice.getFlagOption(8)
						|| !sdlProcessor
								.checkMasterFlagRecursive(ioDevice
										.getSDLModel())
						|| !sdlProcessor
								.checkDTokenList(ioDevice
										.getDependencyExpr())) {
					switch (opFormat) {
					case 16:
						outStr.append("\tMKF_");
						outStr.append(ioDevice.getName());
						if (!ioDevice.getFlagOption(128)) {
							outStr.append("\t=\t-1\n");
						} else {
							outStr.append("\t=\t0\n");
						}
						break;
					case 17:
						outStr.append("PUBLIC MKF_");
						outStr.append(ioDevice.getName());
						outStr.append('\n');
						break;
					default:
						break;
					}
				}
			}
			outStr.append('\n');
			fWriter.printf(lce, "%s", outStr.toString());
		}

		// Process all tokens..
		Vector<String> tokenList = new Vector<String>();
		for (Token token : aptioRepository.getTokens()) {
			BaseToken overrideToken = null;
			boolean error = false, errOut = false;
			val = 0;
			// The case is chosen by the bits the format and the token's flag share. For example,
			// format 17 with a token flagged only 16 gives 16, which still matches. A token
			// sharing no format bit matches no case and is skipped.
			switch (opFormat & token.getFlag()) {
			case 16:
			case 17:
			case 64:
			case 1024:
			case 8192:
				// Names are added to tokenList only after the token passes the value checks below,
				// so a skipped token does not block a later one with the same name.
				if (tokenList.contains(token.getName().toLowerCase()))
					continue;

				// Depth counter starting at 200 passed into value evaluation; if evaluation throws
				// and this has reached 0, the token is marked as an error.
				MutableInteger deep = new MutableInteger(200);
				String tokenVal = token.getValue();
				// With flag option 128, the value is taken from the token getTokenByName returns
				// for the same name, when one is found.
				if (token.getFlagOption(128)) {
					overrideToken = sdlProcessor.getTokenByName(
							token.getName(), new MutableInteger(0));
					if (overrideToken != null)
						tokenVal = ((Token) overrideToken).getValue();
				}

				try {
					tokenVal = sdlProcessor.getTokenValue(tokenVal,
							token.getFlag(), deep);
				} catch (Exception e) {
					if (deep.getValue() == 0)
						error = true;

					tokenVal = token.getValue(); // fall back to the raw token value
				}

				try {
					// The flag bits 0x203 select the type. Type 512 keeps the full 64-bit number,
					// while other types keep the low 32 bits as a signed int, so "0xFFFFFFFF"
					// becomes -1. A parse failure marks an error and sets val to
					// Integer.MIN_VALUE.
					if (tokenVal != null)
							if ((token.getFlag() & 0x203) == 512)
								val = SDLUtil.getNumLFromString(tokenVal)
										& 0xFFFFFFFFFFFFFFFFL;
							else
								val = ((int) (SDLUtil.getNumLFromString(tokenVal) & 0xFFFFFFFFL));
				} catch (SDLParseException e) {
					error = true;
					val = Integer.MIN_VALUE;
				}

				boolean master = false;
				// Tokens with flag bit 4 get 1 or 0 from checkMasterFlagRecursive instead of their
				// parsed value. With flag option 128, the model of the same-named token from
				// findInList is used, provided that token also has bit 4.
				if ((token.getFlag() & 4) != 0) {
					BaseToken activeToken = null;
					if (token.getFlagOption(128))
						activeToken = SDLProcessor.findInList(
								aptioRepository.getTokens(), token.getName());

					if (activeToken != null
							&& (activeToken.getFlag() & 4) != 0)
						master = sdlProcessor.checkMasterFlagRecursive(activeToken.getSDLModel());
					else
						master = sdlProcessor.checkMasterFlagRecursive(token.getSDLModel());

					if (master)
						val = 1;
					else
						val = 0;
					tokenVal = String.valueOf(val);
				} else if (tokenVal == null || tokenVal.length() == 0
						|| token.getFlagOption(128))
					continue;
                tokenList.add(token.getName().toLowerCase());
		        switch (opFormat & token.getFlag()) {
				case 16:
				case 17:
					// Bit 1 of the format separates the PUBLIC list (17) from the EQU values (16);
					// text types 2 and 3 get no PUBLIC line.
					if ((opFormat & 1) != 0) {
						if (((token.getFlag() & 0x203) == 2)
								|| ((token.getFlag() & 0x203) == 3)) {
							// text tokens get no PUBLIC declaration
						} else {
							fWriter.printf(lce, "\nPUBLIC MKF_%s",
									token.getName());
						}
					} else { // EQU output
						fWriter.printf(lce, "\tMKF_%s\t", token.getName());
						// Type 2 becomes TEXTEQU <value> and type 3 a quoted TEXTEQU. Type 0 with
						// a nonzero value and no error becomes -1. Everything else is written in
						// hex with a leading 0 and an h suffix, so 255 gives "=\t0ffh". In error
						// the raw text is written and errOut aborts the run below.
						if ((token.getFlag() & 0x203) == 2) {
							fWriter.printf(lce, "TEXTEQU\t<%s>\n", tokenVal);
						} else if ((token.getFlag() & 0x203) == 3) {
							fWriter.printf(lce, "TEXTEQU\t<\"%s\">\n", tokenVal);
						} else if ((token.getFlag() & 0x203) == 0
								&& !error && val != 0) {
							fWriter.printf(lce, "%s", "=\t-1\n");
						} else {
							errOut = error;
							if (error)
								fWriter.printf(lce, "=\t%s\n", tokenVal);
							else if ((token.getFlag() & 0x203) == 512)
								fWriter.printf(lce, "=\t0%xh\n", val);
							else
								fWriter.printf(lce, "=\t0%xh\n", (int) val);
						}
					}
					break;
				case 64:
					// Type 1 prints the int value in hex, so -1 becomes 0xffffffff. Type 512
					// prints the full long, type 3 is quoted and other types are written as text.
					fWriter.printf(lce, "\n#define %s\t", token.getName());
					if ((token.getFlag() & 0x203) == 1) {
						errOut = error;
						fWriter.printf(lce, "0x%x", (int) val);
					} else if ((token.getFlag() & 0x203) == 512) {
						errOut = error;
						fWriter.printf(lce, "0x%x", val);
					} else if ((token.getFlag() & 0x203) == 3)
						fWriter.printf(lce, "\"%s\"", tokenVal);
					else
						fWriter.printf(lce, "%s", tokenVal);
					break;
				case 1024:
					if ((token.getFlag() & 0x203) == 1) {
						errOut = error;
						fWriter.printf(lce, "\nName(%s, 0x%x)\t// %s",
								token.getName(), (int) val, token.getHelp());
					} else if ((token.getFlag() & 0x203) == 512) {
						errOut = error;
						fWriter.printf(lce, "\nName(%s, 0x%x)\t// %s",
								token.getName(), val, token.getHelp());
					} else {
						// A non-numeric ASL token whose name is not exactly four characters is
						// logged and makes the method return false. The lines written so far stay
						// in the file.
						if (token.getName() != null
								&& token.getName().length() != 4) {
							sdlLogger
									.log(Level.SEVERE,
											"\""
													+ token.getName()
													+ "\" : ASL Device name length must be of 4 characters (\""
													+ token.getName() + "\")");
							return false;
						}
						fWriter.printf(lce, "\nName(%s, %s)\t// %s",
								token.getName(), tokenVal, token.getHelp());
					}
					break;
				case 8192:
					// Same as format 64 except that each name is prefixed with ASL_.
					fWriter.printf(lce, "\n#define ASL_%s\t", token.getName());
					if ((token.getFlag() & 0x203) == 1) {
						errOut = error;
						fWriter.printf(lce, "0x%x", (int) val);
					} else if ((token.getFlag() & 0x203) == 512) {
						errOut = error;
						fWriter.printf(lce, "0x%x", val);
					} else if ((token.getFlag() & 0x203) == 3)
						fWriter.printf(lce, "\"%s\"", tokenVal);
					else
						fWriter.printf(lce, "%s", tokenVal);
					break;

                default:
                    break;
				}
				// These checks run after the token's line is written. Error flag bit 2 signals
				// overflow, sets the error code and stops; bit 1 or an errOut value stops with a
				// log line only.
				if ((sdlProcessor.getErrorFlag() & 2) == 2) {
					ErrorHandler.getInstance().setLastErrorCode(-1);
					sdlLogger.log(Level.SEVERE,
							"Overflow occurred while evaluating the expression "
									+ token.getValue() + " in "
									+ token.getName());
					return false;
				}
				if ((sdlProcessor.getErrorFlag() & 1) == 1
						|| errOut) {
					sdlLogger.log(Level.SEVERE,
							"Can not process Token value. " + token.getName()
									+ " = " + token.getValue());
					return false;
				}
				break;
			}

		}

		// Format 1024 has no guard to close.
		switch (opFormat) {
		case 16:
		case 17:
			fWriter.printf(lce, "%s", "\nENDIF\n");
			break;
		case 64:
		case 8192:
			fWriter.printf(lce, "%s", "\n#endif\n");
			break;
		}

		outputFileHeader(fWriter, sComLine);
		return true;
	}

	/**
	 * <p>
	 * Method used to write token properties file
	 * </p>
	 * 
	 * @param file
	 *            not used, the properties are stored in the repository
	 * @return always true
	 */
	public boolean produceTProps(String file) {

		// Only tokens with flag option 32 and without flag option 128 are stored. A later token
		// with exactly the same name replaces an earlier one, and a null value is stored as an
		// empty string.
		Properties props = new Properties();
		for (Token token : aptioRepository.getTokens()) {
			if (!token.getFlagOption(32)
					|| token.getFlagOption(128))
				continue;
			String value = token.getValue();
			if(value != null){
				int index = value.indexOf("$");
				if(index!=-1){
					// When the character at the position getNextPosition finds after "$" is '(',
					// every parenthesis in the value is turned into a brace, so "$(DIR)\x" becomes
					// "${DIR}\x".
					int index1 = sdlProcessor.getNextPosition(value, index+1);
					if(value.charAt(index1) == '('){
						value = value.replace('(', '{');
						value = value.replace(')', '}');
					}
				}
				props.put(token.getName(), value);
			}
			else
				props.put(token.getName(), "");
		}
		aptioRepository.setTokenProperties(props);

		return true;
	}

	/**
	 * Produces tokens, part of make file
	 * @param fWriter stream to write to
	 * @return true on success, otherwise false
	 * @throws IOException thrown by write operations
	 */
	public boolean produceTMak(PrintWriter fWriter) throws IOException {
		SDLModel model;
		int cnt2;
		String path1;
		String path2;
		outputFileHeader(fWriter, "#");

		// Write BIOS_SEARCH_PATH
		Object[] sdlFiles;
		Vector<SDLModel> sdlList = null;
		// The SDL model list comes from the IDE project when invoked from the IDE and from the
		// repository otherwise.
		if (aptioRepository.isIdeInvoke()) {
			sdlList = aptioRepository.getVebProject().getSDLModel();
		}
		else
			sdlList = aptioRepository.getSdlModel();
		sdlFiles = sdlList.toArray();

		StringBuffer path = new StringBuffer();
		// Adds each distinct parent path once, scanning from the last model down; a path is added
		// only at its highest index. For example, paths A,B,A give "A;B;": index 2 adds A, index 1
		// adds B, and index 0 finds A again at index 2 and is skipped. A trailing backslash is
		// removed before the ';'.
		for (int count = sdlFiles.length - 1; count >= 0; count--) {
			model = (SDLModel) sdlFiles[count];
			path1 = OutputManager.getParentPath(model.getChild());
			for (cnt2 = sdlFiles.length - 1; cnt2 > 0; cnt2--) {
				model = (SDLModel) sdlFiles[cnt2];
				path2 = OutputManager.getParentPath(model.getChild());
				if (((path1 == null) && (path2 == null))
						|| ((path1 != null)
								&& (path2 != null) && path1
									.equalsIgnoreCase(path2)))
					break;
			}
			if (count == cnt2) {
				if (path1 != null && path1.length() != 0) {
					// drop a trailing '\' before appending the separator
					if (path1.charAt(path1.length() - 1) == '\\')
						path = path.append(path1.substring(0, path1.length() - 1));
					else
						path = path.append(path1);

					path = path.append(';');
				}
			}
		}

		fWriter.printf(lce, "BIOS_SEARCH_PATH = {%s}\n\n", path);

		// Write paths
		Iterator iterator = aptioRepository.getPaths().iterator();
		Path p = null;
		while (iterator.hasNext()) {
			// Paths with flag option 128 are omitted, and an empty resolved path is written as
			// ".".
			p = (Path) iterator.next();
			if (p.getFlagOption(128))
				continue;
			fWriter.printf(lce, "%s = ", p.getName());
			path1 = sdlProcessor.getPath(p);

			if (path1 != null && path1.length() != 0)
				fWriter.printf("%s\n", path1);
			else
				fWriter.printf(lce, "%s", ".\n");
		}

		// Write IO_PERIPHERALS
		if (aptioRepository.getIoDevices().size() > 0) {
			StringBuffer ioStr = new StringBuffer();
			fWriter.printf(lce, "%s", "\nIO_PERIPHERALS = ");
			for (Iterator<IODevice> ioIterator = aptioRepository.getIoDevices().iterator(); ioIterator
					.hasNext();) {
				IODevice ioDev = ioIterator.next();
				if (ioDev.getAsmFile() == null
						|| ioDev.getAsmFile().length() == 0
						|| ((ioDev.getFlagOption(128))
								&& ioDev.getFlagOption(8)
								&& sdlProcessor.checkMasterFlagRecursive(ioDev
										.getSDLModel()) && sdlProcessor
									.checkDTokenList(ioDev.getDependencyExpr())))
					continue;
				
				ioStr = ioStr.append(ioDev.getName());

				if (!ioDev.getFlagOption(128)) {
					fWriter.printf(lce, "\\\n%s", ioDev.getName());
					ioStr = ioStr.append("\t=\t1\n");
				} else
					ioStr = ioStr.append("\t=\t0\n");
			}
			fWriter.printf(lce, "\n\n%s\n", ioStr);

			// IO_ASLS takes devices with an ASL file that pass checkGlobalEnable and have flag
			// option 128 clear. Files that fileSearchLDL cannot resolve are left out, but their
			// device still counts toward A_SIOW.
			fWriter.printf(lce, "%s", "\nIO_ASLS = ");

			boolean wakeEnabled = false;
			for (Iterator<IODevice> ioIterator = aptioRepository.getIoDevices()
					.iterator(); ioIterator.hasNext();) {
				IODevice ioDev = ioIterator.next();
				if (ioDev.getAslFile() == null || ioDev.getAslFile().length() == 0
						|| !sdlProcessor.checkGlobalEnable(ioDev)
						|| ioDev.getFlagOption(128))
					continue;
				String ioASL = ioDev.getAslFile();
				// This will make sure that file Path is included
				if ((ioASL = fileSearchLDL(ioASL)) != null) {
					fWriter.printf(lce, "\\\n%s", ioASL);
				}

				if (ioDev.getFlagOption(16)) {
					wakeEnabled = true;
				}
			}

			// A_SIOW is 01 when any device taken into IO_ASLS has flag option 16, and 00
			// otherwise.
			if (wakeEnabled) {
				fWriter.printf(lce, "\nA_SIOW\t=\t%02X\n", 1);
			} else {
				fWriter.printf(lce, "\nA_SIOW\t=\t%02X\n", 0);
			}
		}

        // Non-critical option ROM support
        long criticalROM = Long.MAX_VALUE;
        BaseToken t = null;
        if ((t = SDLProcessor.findInList(
                aptioRepository.getTokens(), "NON_CRITICAL_ROM_SUPPORT")) != null) {
            criticalROM = SDLUtil.getNumLFromString(sdlProcessor.getTokenValue(
                    ((Token) t).getValue(), ((Token) t).getFlag(),
                    new MutableInteger(200)));

            if(criticalROM == Long.MAX_VALUE)
                criticalROM = 0;
        }
        
		// Collect PCI ASL files and the PCI_OPT_ROM_LIST entries
		StringBuffer pciASL = new StringBuffer(), optROM = new StringBuffer();
		
		for (PCIDevice pciDev : aptioRepository.getPciDevices()) {
			if (pciDev.getFlagOption(128)) {
				continue;
		    }
			
			// The ASL entry is split at commas, each piece loses its surrounding single quotes and
			// anything from ';' onward, then is resolved by fileSearchLDL. For example,
			// "'a.asl;x',b.asl" gives a.asl and b.asl.
			if (pciDev.getAslFile() != null && pciDev.getAslFile().length() != 0) {
				String tempStr1;
				StringBuffer tempStr = new StringBuffer(pciDev.getAslFile());
				StringTokenizer aslFileTokenizer = new StringTokenizer(tempStr.toString(), ",", false);
				while (aslFileTokenizer.hasMoreTokens()) {
					String fileToken = aslFileTokenizer.nextToken();
					// Strip single quotes around ASL file names
					if(fileToken.startsWith("'")){
						fileToken = fileToken.substring(1);
					}
					if(fileToken.endsWith("'")){ // Removing last single quote
						fileToken = fileToken.substring(0, fileToken.length()-1);
					}
					
					if (fileToken != null) {
						if (fileToken.indexOf(";") != -1) {
							fileToken = fileToken.substring(0,
									fileToken.indexOf(';'));
						}

						// This will make sure that file Path is included
						if ((tempStr1 = fileSearchLDL(fileToken)) != null)
							pciASL = pciASL.append("\\\n" + tempStr1);
					}
				}
			}
			// Devices with flag option 512 never reach the link-only branch below. They get ROM
			// module blocks only when a ROM usage bit in 0x7000 is set and a ROM file is named.
			if (pciDev.getFlagOption(512)) {
				// Only devices with a ROM usage flag and a ROM file
				if (((pciDev.getFlag() & 0x7000) != 0)
						&& pciDev.getROMFile() != null
						&& pciDev.getROMFile().length() != 0) {
					// The path buffer is reused here as the module header; BIOS_SEARCH_PATH has
					// already been written from it. Each line of a module block is prefixed with
					// "^".
					path = new StringBuffer(String.format(
							"^\n" + "[MODULE]^\n"
									+ "ModuleID = 20^\nVendorID = %04X^\n"
									+ "DeviceID = %04X", pciDev.getVendorID(),
							pciDev.getDeviceID()));
					StringBuffer tempStr = new StringBuffer(String.format(
							"^\nFile = %s^\ncompressed = ", pciDev.getROMFile()));
					if (pciDev.getFlagOption(1024))
						tempStr = tempStr.append("yes");
					else
						tempStr = tempStr.append("no");
					tempStr = tempStr.insert(0, path);
					// tempStr1 keeps the full block with File and compressed lines. tempStr holds
					// the same text unless the parent ROM uses the same file, ignoring case, in
					// which case it becomes the header plus Link lines to the parent.
					String tempStr1 = tempStr.toString();

					// Link to the parent ROM when both use the same ROM file
					if (pciDev.getParentRom() != null
							&& pciDev.getROMFile() != null
							&& pciDev.getParentRom().getROMFile() != null
							&& pciDev.getROMFile().equalsIgnoreCase(pciDev.getParentRom().getROMFile())){
						tempStr = new StringBuffer(String.format(
								"^\nLink = yes^\n" + "LinkVenID = %04X^\n"
										+ "LinkDevID = %04X", pciDev
										.getParentRom().getVendorID(), pciDev
										.getParentRom().getDeviceID()));
						tempStr = tempStr.insert(0, path);
					}
                    // For each of bits 0x1000, 0x2000 and 0x4000 (the last only with a ROM
                    // region), a block is appended. The linked form is used only when both the
                    // device and its parent have that bit, so one device can add several blocks.
                    if(pciDev.getFlagOption(4096)){
                            if (pciDev.getParentRom() != null
                                    && (((pciDev.getFlag() & pciDev.getParentRom().getFlag()) & 0x1000) != 0)) {
                                optROM = optROM.append(tempStr);
                            } else {
                                optROM = optROM.append(tempStr1);
                        }
                    }
                    if (pciDev.getFlagOption(8192)) {
                        if (pciDev.getParentRom() != null
                                && (((pciDev.getFlag() & pciDev.getParentRom().getFlag()) & 0x2000) != 0)) {
                            optROM = optROM.append(tempStr);
                        } else {
                            optROM = optROM.append(tempStr1);
                        }
                    }
				    // When the critical ROM token evaluates to 0, devices without flag option
				    // 16384 get no ROM region block.
				    if (!pciDev.getFlagOption(16384) && criticalROM == 0)
				        continue;

					if (pciDev.getROMRegion() != null
							&& pciDev.getROMRegion().length() != 0) {
						if (pciDev.getParentRom() != null
								&& ((pciDev.getFlag() & pciDev.getParentRom().getFlag()) & 0x4000) != 0){
							optROM = optROM.append(tempStr);
						}
						else{
							optROM = optROM.append(tempStr1);
						}
						tempStr1 = String.format(
								"^\nRomRegion = %s", pciDev.getROMRegion());
						optROM = optROM.append(tempStr1);
					}
				}
				continue;
			}
			// Devices with flag option 32768 get a module block that only links to the given link
			// vendor and device IDs.
			if (pciDev.getFlagOption(32768)) {
				path = new StringBuffer(String.format("^\n"
						+ "[MODULE]^\nModuleID = 20^\nVendorID = %04X^\n"
						+ "DeviceID = %04X", pciDev.getVendorID(),
						pciDev.getDeviceID()));
				StringBuffer tempStr = new StringBuffer(String.format(
						"^\nLink = yes^\n" + "LinkVenID = %04X^\n"
								+ "LinkDevID = %04X", pciDev.getLinkVenID(),
						pciDev.getLinkDevID()));
				optROM = optROM.append(path);
				optROM = optROM.append(tempStr);
			}
		}

		// Each section is written only if at least one entry was collected.
		if (pciASL.length() != 0)
			fWriter.printf(lce, "\n\nPCI_ASLS = %s\n\n", pciASL);
		if (optROM.length() != 0)
			fWriter.printf(lce, "\nPCI_OPT_ROM_LIST = %s\n\n", optROM);		
        
		elinkOutputGenerator.produceElink(fWriter);
		
		// Only tokens with flag option 32 are written, and each case-insensitive name only once.
		Vector<String> tokenList = new Vector<String>();
		for (Token tokenObj : aptioRepository.getTokens()) {
			if (!tokenObj.getFlagOption(32)){
				continue;
			}
			
			if (tokenList.contains(tokenObj.getName().toLowerCase()))
				continue;
			
            // Tokens with neither flag option 128 nor flag option 4 are written as NAME = value.
            // Tokens with flag option 128 alone are not written and do not reserve their name.
            if (!tokenObj.getFlagOption(128) && !tokenObj.getFlagOption(4)){
                // Plain tokens are written out with their value
		    	tokenList.add(tokenObj.getName().toLowerCase());
		        if (tokenObj.getValue()!= null ) {
			        if((tokenObj.getFlag() & 0x203) == 1
			        		|| (tokenObj.getFlag() & 0x203) == 512){

			        	// Numeric types 1 and 512 holding an expression are evaluated. An error
			        	// flag with bit 2 set and bit 1 clear means overflow and aborts the make
			        	// file.
			        	if(TokenArithmetic.isMathExp(tokenObj.getValue())){
			        		// Tokens holding an expression get only
				        	// the evaluated value written into TOKEN.mak.
				        	String tokenValStr = sdlProcessor
									.getTokenValue(tokenObj.getValue(),
												tokenObj.getFlag(),
														new MutableInteger(200));
				        	
				        	if ((sdlProcessor.getErrorFlag() & 3)
									== 2){
				        		ErrorHandler.getInstance().setLastErrorCode(-1);
								sdlLogger.log(Level.SEVERE,
										"Overflow occurred while evaluating the expression "
												+ tokenObj.getValue() + " in "
												+ tokenObj.getName());
								return false;
							}

				        	long tokenVal = 0;
				        	// For numbers with -ve values support
				        	if (tokenValStr.charAt(0) == '-'
				            		&& !tokenValStr.startsWith("-0x")) {
				            	tokenVal = SDLUtil.getNumLFromString(tokenValStr);
				            	tokenVal = tokenVal & 0xFFFFFFFFL;
				            	fWriter.printf(lce, "%s\t=\t%d#\t%xh\n", tokenObj.getName(),
				                		tokenVal, tokenVal);
				            }
				        	else if(!tokenValStr.equalsIgnoreCase(tokenObj.getValue())){
				            	tokenVal = SDLUtil.getNumLFromString(tokenValStr);
				            	fWriter.printf(lce, "%s\t=\t%d#\t%xh\n", tokenObj.getName(),
				                		tokenVal, tokenVal);
				        	}
				        	else
				        		fWriter.printf(lce, "%s\t=\t%s\n", tokenObj.getName(), tokenObj.getValue());
			        	}
			        	else{
		                	fWriter.printf(lce, "%s\t=\t%s\n", tokenObj.getName(),
		                			tokenObj.getValue());
		                }
			        }
			        else
			        	fWriter.printf(lce, "%s\t=\t%s\n", tokenObj.getName(),
		                			tokenObj.getValue());
		        }
		        else{
		            fWriter.printf(lce, "%s\t=\t%s\n", tokenObj.getName(),
		            		"");
	            }
            }
            else if ((tokenObj.getFlagOption(4))){
                // Definition tokens that should be computed and written
                // Like MASTER_TOKENS whose value need to computed using 
                // sdlProcessor.checkMasterFlagRecursive();
            	
                BaseToken token = null;
                boolean master = false;
                tokenList.add(tokenObj.getName().toLowerCase());
                // With flag option 128, the model of the same-named token from findInList is used
                // when that token has bit 4; otherwise the token's own model decides between 1 and
                // 0.
                if ((tokenObj.getFlagOption(128))){
                    token = SDLProcessor.findInList(aptioRepository.getTokens(), tokenObj.getName());
                }
    
                if (token != null && (token.getFlag() & 4) != 0){
                    master = sdlProcessor.checkMasterFlagRecursive(token.getSDLModel());
                }
                else{
                    master = sdlProcessor.checkMasterFlagRecursive(tokenObj.getSDLModel());
                }
            
                if (!master){
                    fWriter.printf(lce, "%s\t=\t0\n", tokenObj.getName());
                }
                else {
                    fWriter.printf(lce, "%s\t=\t1\n", tokenObj.getName());
                }
            }
		}

		// Makefile termination marker
		outputFileHeader(fWriter, "#");

		return true;
	}

}
