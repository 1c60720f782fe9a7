/*
 * Generates assembler and C source from the repository's parent eLinks and their child lists. The
 * produce* entry points open a file and hand a PrintWriter to produceEKernel or produceElinkInfo.
 * They turn any exception into a logged error, error code -1 and a false result. produceEKernel
 * writes includes, an extern list and the segment list, then one block per segment holding each
 * parent's call procedure or table. fillCallTblRecursive sets the order of entries for each eLink,
 * and callFunc turns each entry into a call line, table row, info row or list name. The
 * elinkHelper, set up in the constructor, is the shared lookup that resolves names to eLinks with
 * their children and tells whether an eLink is itself a parent.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.ElinkHelper;
import com.fennolio.aptio.tools.amisdl.objects.Segment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class ElinkOutputGenerator extends OutputGenerator {

	/**
	 * Resolves eLink names to the objects that carry child lists and tells whether an eLink is
	 * itself a parent; the constructor initializes it with the repository before any lookup runs.
	 */
	ElinkHelper elinkHelper = new ElinkHelper();

	/**
	 * Output mode bits: FIXUP and NONFIXUP select the fixup segment listings, while the produce*
	 * methods pass 16, 32, 64 or 112 for the boot, post, alt and asm kernels; the mask 0x70 tests
	 * for any of those three bits.
	 */
	final static int FIXUP = 1;
	final static int NONFIXUP = 2;
	/**
	 * An eLink's flag masked by INVOKE_MASK gives one of the four invoke kinds below; the same
	 * values are also passed as callTblFun to pick the entry printer in callFunc.
	 */
	final static int INVOKE_MASK = FIXUP | NONFIXUP;

	/**
	 * As a child's kind, REPLACE_PARENT suppresses the entry of the eLink it hangs under and
	 * AFTER_PARENT marks where entries after that eLink begin; as callTblFun, 0 prints call lines,
	 * 1 table rows, 2 list names and 3 ID info rows.
	 */
	public static final int REPLACE_PARENT = 0;
	public static final int BEFORE_PARENT = 1;
	public static final int AFTER_PARENT = 2;
	public static final int TABLE_FUNCTION = 3;

	/**
	 * Flag option that leaves an eLink out of the generated C headers and sources.
	 */
	private final static short overrideMnemonic = 128;

	public ElinkOutputGenerator(AptioRepository aptioRepository) {
		super(aptioRepository);

		elinkHelper.initialize(aptioRepository);
	}

	/**
	 * Writes one header per parent that is active, lacks option overrideMnemonic and has option
	 * 1024, then its matching .c file. E.g. parent Foo with MBody "VOID" yields Foo.h declaring
	 * "typedef EFI_STATUS (INIT_FUNCTION)(VOID);" and "VOID Foo(VOID);". A header that cannot be
	 * opened ends the loop with false, so later parents get no files.
	 */
	private boolean generateElinkHeaders(String path) {
		boolean status = true;
		PrintWriter pw = null;

		List<Elink> parentElinks = aptioRepository.getParentElinks();
		for (Elink parentElink : parentElinks) {
			if (parentElink.isActive() && !parentElink.getFlagOption(overrideMnemonic)
					&& parentElink.getFlagOption(1024)) {
				try {
					String fileName = path + File.separator + parentElink.getName() + ".h";
					pw = new PrintWriter(new FileWriter(new File(fileName)));
					pw.println("#include <efi.h>");
					pw.println();
				} catch (IOException e) {
					ErrorHandler.getInstance().setLastErrorCode(-1);
					sdlLogger.log(Level.SEVERE, "ELNIK_Header Generation failed !", e);
					status = false;
					return status;
				}
				pw.println("typedef EFI_STATUS (INIT_FUNCTION)(" + parentElink.getMBody() + ");");
				pw.println();
				pw.println("VOID " + parentElink.getName() + "(" + parentElink.getMBody() + ");");

				pw.flush();
				pw.close();

				// The source is written only after the header is closed; a failure there is logged
				// but leaves the returned status unchanged.
				generateElinkSrc(parentElink, path);
			}
		}

		return status;
	}

	/**
	 * Writes Name.c holding a NULL-terminated array of the active, non-overridden children and a
	 * function that calls each entry in turn until it reaches the NULL. With children A and B
	 * under Foo the array line reads "INIT_FUNCTION* FooList[] = {A, B, NULL};".
	 */
	private void generateElinkSrc(Elink parentElink, String path) {
		String fileName = path + File.separator + parentElink.getName() + ".c";
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(fileName)));
		} catch (IOException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "ELINK Source generation failed !", e);
			// The source file is left unwritten and the caller is not told.
			return;
		}

		pw.println("#include <" + parentElink.getName() + ".h>");
		pw.println();
		List<Elink> childElinks = parentElink.getChildList();
		String children = "";
		for (Elink childElink : childElinks) {
			if (childElink.isActive() && !childElink.getFlagOption(overrideMnemonic)
					&& parentElink.getFlagOption(1024)) {
				children = children + childElink.getName() + ", ";
			}
		}
		pw.println("INIT_FUNCTION* "+parentElink.getName()+"List[] = {"+children+"NULL};");
		pw.println();
		pw.println("VOID "+parentElink.getName()+"("+parentElink.getMBody()+"){");
		pw.println("UINTN i;");
		pw.println("for(i=0; "+parentElink.getName()+"List[i]; i++){");		
		// MExtern supplies the argument list passed to each entry; without one, none is passed.
		pw.println(parentElink.getName()+"List[i]("+(parentElink.getMExtern() == null ? "" : parentElink.getMExtern())+");}}");

		pw.flush();
		pw.close();
	}

	/**
	 * Writes the headers and sources into the directory that contains the given path, not into
	 * that file itself.
	 */
	boolean produceEKernelC(String path) {
		File file = new File(path);
		return generateElinkHeaders(file.getParentFile().getPath());
	}

	/**
	 * Boot kernel: mode 16 selects parents and segments carrying that bit.
	 */
	boolean produceEkernelBOOT(String fileName) {
		boolean retVal = false;
		PrintWriter pw = null;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			pw = new PrintWriter(fw);

			retVal = produceEKernel(pw, file.getName(), 16);
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_BOOT generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_BOOT generation failed !", e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return retVal;
	}

	/**
	 * Post kernel, mode 32; unlike boot and alt, produceSegmentList does not filter segments by
	 * flag for this mode.
	 */
	boolean produceEkernelPOST(String fileName) {
		boolean retVal = false;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			retVal = produceEKernel(pw, file.getName(), 32);
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, String.valueOf(e.getFileName()) + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_POST generation failed !", e);
		}
		return retVal;
	}

	/**
	 * Alt kernel, mode 64.
	 */
	boolean produceEkernelALT(String fileName) {
		boolean retVal = false;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			retVal = produceEKernel(pw, file.getName(), 64);
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_ALT generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_ALT generation failed !", e);
		}
		return retVal;
	}

	/**
	 * Mode 112 covers bits 16, 32 and 64, so parents of all three kernels go into one file.
	 */
	boolean produceEkernelASM(String fileName) {
		boolean retVal = false;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			retVal = produceEKernel(pw, file.getName(), 112);
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_ASM generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "EKERNEL_ASM generation failed !", e);
		}
		return retVal;
	}

	/**
	 * In FIXUP mode produceEKernel writes no includes, externs or segment blocks, only the segment
	 * list with fixup labels.
	 */
	boolean produceEkernelFixupASM(String fileName) {
		boolean retVal = false;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			retVal = produceEKernel(pw, file.getName(), FIXUP);
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "FIXUP_ASM generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "FIXUP_ASM generation failed !", e);
		}
		return retVal;
	}

	/**
	 * Like the fixup file, but produceSegmentList adds no ORG after each label.
	 */
	boolean produceEkernelNonFixupASM(String fileName) {
		boolean retVal = false;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			retVal = produceEKernel(pw, file.getName(), NONFIXUP);
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "NOFIXUP_ASM generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "NOFIXUP_ASM generation failed !", e);
		}
		return retVal;
	}

	boolean produceElinkIDInfo(String fileName) {
		boolean retVal = false;
		try {
			File file = new File(fileName);
			FileWriter fw = new FileWriter(file);
			PrintWriter pw = new PrintWriter(fw);
			retVal = produceElinkInfo(pw, file.getName());
			pw.close();
			fw.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "ELINK_IDINFO generation failed !\n" + e.getFileName() + ": " + e.getMessage());
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "ELINK_IDINFO generation failed !", e);
		}
		return retVal;
	}

	/**
	 * 
	 * @param fouts
	 *            Output Driver
	 * @param fileName
	 *            Used to initialize Name/Title
	 * @param outMode
	 *            output mode can be boot/post/alt/fixup/nonfixup/elinks
	 * @return false if an eLink table could not be generated
	 * @throws IOException
	 *            if writing the output fails
	 */
	boolean produceEKernel(PrintWriter fouts, String fileName, int outMode) throws IOException {
		// Returns false only when printEKernelTable does, after partial output has been written;
		// the produce* callers then return false as well.
		int pos = 0;
		int segPos = 0;

		fouts.printf(lce, "\n\tTITLE\t%s -- KERNEL TABLES / PROCEDURES \n", fileName);
		outputFileHeader(fouts, ";");

		// Only the boot, post, alt and asm modes (bits 0x70) get include files and the extern
		// list; FIXUP and NONFIXUP skip straight to the segment list.
		if ((outMode & 0x70) != 0) {
			fouts.printf(lce, ";%s;\tINCLUDE FILES\n;%s\n",
					"---------------------------------------------------------------------------\n",
					"---------------------------------------------------------------------------\n");
			fouts.printf(lce, "%s", "\tINCLUDE mbiosequ.equ\n");
			fouts.printf(lce, "%s", "\tINCLUDE mbiosmac.mac\n");
			fouts.printf(lce, "%s", "\tINCLUDE equates.equ\n\n");

			fouts.printf(lce, ";%s;\tEXTERNS USED\n;%s\n",
					"---------------------------------------------------------------------------\n",
					"---------------------------------------------------------------------------\n");

			produceExternList(fouts, outMode);

		}

		fouts.printf(lce, "\n;%s;\tSEGMENTS USED\n;%s\n",
				"---------------------------------------------------------------------------\n",
				"---------------------------------------------------------------------------\n");
		// For modes 16 to 112 each segment appears here only as an empty declaration; its contents
		// follow later in a block of its own.
		produceSegmentList(fouts, outMode);

		Elink parentElink;

		if ((outMode & 0x70) != 0) {
			// pos is incremented as each parent is fetched, so inside the loop it already points
			// one past the current parent; a null entry ends the scan.
			while ((pos < aptioRepository.getParentElinks().size())
					&& ((parentElink = aptioRepository.getParentElinks().get(pos++)) != null)) {

				// The first parent of this mode seen for a segment opens that segment's block; the
				// block is opened even when that parent fails checkGlobalEnable and its table is
				// not printed.
				if (((parentElink.getFlag() & outMode) != 0) && (parentElink.getSegment() != null)) {
					String segmentName = parentElink.getSegment().getName();

					// Scans the entries before segPos for a parent of this outMode in this segment;
					// a match means the block holding it was already written.
					if (segmentProcessed(segmentName, segPos, outMode)) {
						continue;
					}

					fouts.printf(lce, "\n;%s;\t%s  S E G M E N T  STARTS\n;%s",
							"---------------------------------------------------------------------------\n",
							segmentName,
							"---------------------------------------------------------------------------\n");

					fouts.printf(lce, "%s %s\n", segmentName, parentElink.getSegment().getFormat());

					// parentFlag makes the first pass handle the opening parent itself without
					// fetching; later passes fetch the parents after it through segPos. Example:
					// parents A(X), B(Y), C(X) put A and C in X's block and B in Y's.
					boolean parentFlag = true;
					segPos = pos;

					while (parentFlag
							|| ((segPos < aptioRepository.getParentElinks().size()) && ((parentElink = aptioRepository.getParentElinks()
									.get(segPos++)) != null))) {

						if (((parentElink.getFlag() & outMode) != 0) && (parentElink.getSegment() != null)) {
							if (segmentName.equalsIgnoreCase(parentElink.getSegment().getName())
									&& sdlProcessor.checkGlobalEnable(parentElink)) {
								if (!printEKernelTable(fouts, parentElink)) {
									return false;
								}
							}
							parentFlag = false;
						}
					}

					// Setting segPos to one past the last opening parent keeps every earlier
					// opener below segPos, which segmentProcessed relies on as the outer loop
					// moves on.
					segPos = pos;
					fouts.printf(lce, "\n;%s;\t%s  S E G M E N T  ENDS\n;%s",
							"---------------------------------------------------------------------------\n",
							segmentName,
							"---------------------------------------------------------------------------\n");
					fouts.printf(lce, "%s ENDS\n", segmentName);
				}
			}
		}

		fouts.printf(lce, "%s", "\nEND\n\n");
		outputFileHeader(fouts, ";");

		return true;
	}

	/**
	 * Scans indices 0 to ePos-1; with ePos 0 nothing is scanned and the result is false.
	 */
	boolean segmentProcessed(String segmentName, int ePos, int outMode) {
		int pos = 0;
		Elink E;
		while ((pos != ePos) && ((E = aptioRepository.getParentElinks().get(pos++)) != null)) {
			// Only parents of the given outMode that have a segment count, as only they open one.
			if ((((E.getFlag() & outMode) != 0) && (E.getSegment() != null) && (segmentName.equalsIgnoreCase(E.getSegment().getName())))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Non-table parents become a FAR procedure of call lines built in REPLACE_PARENT mode; table
	 * parents become a labelled table of rows built in BEFORE_PARENT mode. Children come from the
	 * object the helper resolves by name. Returns false when a nested table turns up under a call
	 * procedure.
	 */
	boolean printEKernelTable(PrintWriter fouts, Elink parentElink) throws IOException {
		String notes = "; Notes:\teLink comments display the name of immediate Parent.\n;";
		Elink e = elinkHelper.getElinkByName(parentElink.getName(), false);

		// Kinds 0, 1 and 2 all produce a procedure; only kind 3 produces a table.
		if (((parentElink.getFlag() & INVOKE_MASK) != TABLE_FUNCTION)) {
			fouts.printf(lce, "%s", "\n;<AMI_PHDR_START>\n");
			fouts.printf(lce, ";%s;\n", "---------------------------------------------------------------------------\n");

			fouts.printf(lce, "; Procedure:\t%s\n;\n", parentElink.getName());
			if (parentElink.getHelp() != null) {
				fouts.printf(lce, "; Description:\t%s\n;\n", parentElink.getHelp());
			} else {
				fouts.printf(lce, "; Description:\t%s\n;\n", "");
			}

			if (parentElink.getParent() != null) {
				fouts.printf(lce, "; Referrals:\t%s\n;\n", parentElink.getParent());
			} else {
				fouts.printf(lce, "; Referrals:\t%s\n;\n", "");
			}

			fouts.printf(lce, "%s\n", notes);
			fouts.printf(lce, ";%s", "---------------------------------------------------------------------------\n");
			fouts.printf(lce, "%s", ";<AMI_PHDR_END>\n\n");

			fouts.printf("%s PROC FAR PUBLIC\n", parentElink.getName());

			Iterator iterator = e.getChildList().iterator();
			while (iterator.hasNext()) {
				Elink tempElink = (Elink) iterator.next();
				if (sdlProcessor.checkGlobalEnable(tempElink)) {
					if (!fillCallTblRecursive(fouts, tempElink, parentElink, REPLACE_PARENT)) {
						return false;
					}
				}
			}
			// retf closes the FAR procedure after the last call line.
			fouts.printf(lce, "\tretf\n%s ENDP\n\n", parentElink.getName());
			return true;
		}

		fouts.printf(lce, "%s", "\n");
		fouts.printf(lce, "%s", ";<AMI_THDR_START>\n");
		fouts.printf(lce, ";%s;\n", "---------------------------------------------------------------------------\n");

		fouts.printf(lce, "; Name:\t\t%s\n;\n", parentElink.getName());
		fouts.printf(lce, "%s", "; Type:\t\teLink Table\n;\n");
		fouts.printf(lce, "; Description:\t%s\n;\n", parentElink.getHelp());

		if (parentElink.getParent() != null) {
			fouts.printf(lce, "; Referrals:\t%s\n;\n", parentElink.getParent());
		} else {
			fouts.printf(lce, "; Referrals:\t\n;\n");
		}

		fouts.printf(lce, "%s\n", notes);
		fouts.printf(lce, ";%s", "---------------------------------------------------------------------------\n");
		fouts.printf(lce, "%s", ";<AMI_THDR_END>\n");

		fouts.printf(lce, "%s", "\n");

		// MStart, when set, replaces the PUBLIC and LABEL lines, and MEnd replaces the end label
		// the same way. Example: table Foo without either, with one child Bar of ID 12h and no
		// MBody, gives "PUBLIC Foo", "PUBLIC FooEnd", "Foo LABEL WORD", "eK_PROC 00012h, Bar",
		// "FooEnd LABEL WORD".
		if (parentElink.getMStart() != null && parentElink.getMStart().length() != 0) {
			fouts.printf(lce, "%s %s\n", parentElink.getMStart(), parentElink.getName());
		} else {
			fouts.printf(lce, "PUBLIC %s\n", parentElink.getName());
			fouts.printf(lce, "PUBLIC %sEnd\n", parentElink.getName());
			fouts.printf(lce, "%s", "\n");
			fouts.printf(lce, "%s LABEL WORD\n", parentElink.getName());
		}

		Iterator iterator = e.getChildList().iterator();
		while (iterator.hasNext()) {
			Elink tempElink = (Elink) iterator.next();
			if (sdlProcessor.checkGlobalEnable(tempElink)) {
				if (!fillCallTblRecursive(fouts, tempElink, parentElink, BEFORE_PARENT)) {
					return false;
				}
			}
		}

		if (parentElink.getMEnd() != null && parentElink.getMEnd().length() != 0) {
			fouts.printf(lce, "%s %s\n", parentElink.getMEnd(), parentElink.getName());
		} else {
			fouts.printf(lce, "%sEnd LABEL WORD\n\n", parentElink.getName());
		}
		return true;
	}

	/**
	 * Collects externs only for call procedures and for tables that have an MExtern; externList is
	 * shared across all parents, so each name is declared at most once per file.
	 */
	public void produceExternList(PrintWriter fouts, int outMode) {

		List<String> externList = new ArrayList<String>();

		for (Elink parentElink : aptioRepository.getParentElinks()) {

			if (((parentElink.getFlag() & outMode) != 0) && sdlProcessor.checkGlobalEnable(parentElink)) {

				Elink e = elinkHelper.getElinkByName(parentElink.getName(), false);

				if (((parentElink.getFlag() & INVOKE_MASK) != TABLE_FUNCTION)
						|| ((parentElink.getMExtern() != null) && (parentElink.getMExtern().length() != 0))) {

					for (Elink childElink : e.getChildList()) {
						if (!sdlProcessor.checkGlobalEnable(childElink)) {
							continue;
						}
						printExternRecursive(fouts, childElink, parentElink, externList);
					}
				}
			}
		}
	}

	public void printExternRecursive(PrintWriter fouts, Elink childElink, Elink parentElink, List<String> externList) {

		Elink elink = null;

		// A child that is itself a parent eLink gets no extern, and its children are not visited.
		if ((elink = elinkHelper.findInParentElinkList(childElink)) != null) {
			return;
		}

		elink = elinkHelper.getElinkByName(childElink.getName(), false);

		boolean replace = false;

		boolean split = false;
		Iterator iterator = elink.getChildList().iterator();
		while (iterator.hasNext()) {
			Elink elinkObj = (Elink) iterator.next();
			// As in fillCallTblRecursive, the first AFTER_PARENT child, enabled or not, is the split.
			if ((elinkObj.getFlag() & INVOKE_MASK) == AFTER_PARENT) {
				split = true;
			}
			if (!sdlProcessor.checkGlobalEnable(elinkObj)) {
				continue;
			}

			printExternRecursive(fouts, elinkObj, parentElink, externList);

			// A child replaced by one of its enabled children before the split never appears in a
			// call, so it needs no extern.
			if (!split && ((elinkObj.getFlag() & INVOKE_MASK) == REPLACE_PARENT)) {
				replace = true;
			}
		}

		// The directive comes from the child's MExtern, else the parent's MExtern, else "EXTERN
		// name:FAR"; e.g. child Bar without MExtern under a parent whose MExtern is EXTRN prints
		// "EXTRN Bar". List.contains compares names case-sensitively.
		if (!replace && !externList.contains(childElink.getName())) {
			externList.add(childElink.getName());
			if (childElink.getMExtern() != null && childElink.getMExtern().length() != 0) {
				fouts.printf(lce, "\t%s %s\n", childElink.getMExtern(), childElink.getName());
			} else if (parentElink.getMExtern() != null && parentElink.getMExtern().length() != 0) {
				fouts.printf(lce, "\t%s %s\n", parentElink.getMExtern(), childElink.getName());
			} else {
				fouts.printf(lce, "\tEXTERN %s:FAR\n", childElink.getName());
			}
		}
	}

	public void produceSegmentList(PrintWriter fouts, int outMode) {
		for (Segment S : aptioRepository.getSegments()) {
			// Disabled segments, or those whose Token condition is false, are skipped like eLinks.
			if (!sdlProcessor.checkGlobalEnable(S)) {
				continue;
			}
			// Boot, alt and asm modes (bits 0x10 or 0x40) list only segments sharing a flag bit
			// with the mode; post, fixup and nonfixup list every enabled segment.
			if ((((outMode & 0x10) != 0) || ((outMode & 0x40) != 0)) && ((S.getFlag() & outMode) == 0)) {
				continue;
			}

			// Modes above NONFIXUP print the segment's own format; FIXUP and NONFIXUP get a public
			// fixup label instead.
			if (outMode > NONFIXUP) {
				fouts.printf(lce, "%s %s\n", S.getName(), S.getFormat());
			} else {
				// Upper-casing first lets any spelling of public become COMMON, so a format "para
				// public" becomes "PARA COMMON".
				String formatstr = S.getFormat();
				formatstr = formatstr.toUpperCase();
				formatstr = formatstr.replaceAll("PUBLIC", "COMMON");
				fouts.printf(lce, "%s %s\n", S.getName(), formatstr);
				fouts.printf(lce, "\tPUBLIC %s_FIXUP_LABEL\n%s_FIXUP_LABEL:\n", S.getName(), S.getName());
				if (outMode == FIXUP) {
					fouts.printf(lce, "%s", "\tORG\t0FFF1H\n"); // Fixup label offset
				}
			}
			fouts.printf(lce, "%s ENDS\n\n", S.getName());
		}

	}

	/**
	 * Emits entries for one eLink and its subtree: enabled children before the first AFTER_PARENT
	 * child, then the eLink itself unless one of those was REPLACE_PARENT, then the AFTER_PARENT
	 * child and every enabled child after it. With children [A before, B after, C before] of X,
	 * none having children, the order is A, X, B, C; with [A replace] only A.
	 */
	public boolean fillCallTblRecursive(PrintWriter fouts, Elink elinkObj, Elink rootElink, int callTblFun) {
		Elink elink = null;
		// A nested parent is written as a single entry and its own children are not expanded; only
		// REPLACE_PARENT mode rejects a nested table, so other modes never return false.
		if ((elink = elinkHelper.findInParentElinkList(elinkObj)) != null) {
			if ((elink.getFlag() & INVOKE_MASK) == TABLE_FUNCTION
					&& callTblFun == REPLACE_PARENT) {
				fouts.printf(lce, "\nTable \"%s\" cannot be invoked from a 'Call' Function.\n", elink.getName());
				ErrorHandler.getInstance().setLastErrorCode(-1);
				sdlLogger.log(Level.SEVERE, String.format("\nTable \"%s\" cannot be invoked from a 'Call' Function.\n", elink.getName()));
				return false;
			}

			callFunc(callTblFun, fouts, elinkObj, rootElink, null);

			return true;
		}

		Elink elinkWithChilds = elinkHelper.getElinkByName(elinkObj.getName(), false);
		boolean replace = false;

		Iterator iterator = elinkWithChilds.getChildList().iterator();
		while (iterator.hasNext()) {
			elink = (Elink) iterator.next();

			// The split is found even when that child is disabled, matching printExternRecursive.
			if (((elink.getFlag() & INVOKE_MASK) == AFTER_PARENT)) {
				break;
			}

			if (!sdlProcessor.checkGlobalEnable(elink)) {
				continue;
			}

			if (!fillCallTblRecursive(fouts, elink, rootElink, callTblFun)) {
				return false;
			}

			if ((elink.getFlag() & INVOKE_MASK) == REPLACE_PARENT) {
				replace = true;
			}
		}

		if (!replace) {
			callFunc(callTblFun, fouts, elinkObj, rootElink, null);
		}

		// elink is null only for an empty child list; when the loop ends without a break it holds
		// the last child, which cannot be AFTER_PARENT, and the iterator is exhausted.
		if (elink != null && (elink.getFlag() & INVOKE_MASK) == AFTER_PARENT) {
			if (!sdlProcessor.checkGlobalEnable(elink)) {
				// disabled eLinks are skipped
			} else if (!fillCallTblRecursive(fouts, elink, rootElink, callTblFun)) {
				return false;
			}
		}

		// Children after the split are written whatever their own kind, so a REPLACE_PARENT child
		// here does not suppress the eLink.
		while (elink != null && iterator.hasNext()) {
			elink = (Elink) iterator.next();

			if (!sdlProcessor.checkGlobalEnable(elink)) {
				continue;
			}

			if (!fillCallTblRecursive(fouts, elink, rootElink, callTblFun)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same ordering as the four-argument form, but only children whose custom target equals
	 * customTarget, ignoring case, are visited, and a null customTarget visits none. A child or
	 * nested parent whose non-empty target differs from a non-empty customTarget throws
	 * SDLProcessException, e.g. customTarget "A" against a child target "B".
	 */
	public boolean fillCallTblRecursive(PrintWriter fouts, Elink elinkObj, Elink rootElink, int callTblFun,
			String separator, String customTarget, boolean checkFDF) throws IOException {
		Elink elink = null;
		if ((elink = elinkHelper.findInParentElinkList(elinkObj)) != null) {

			if (customTarget != null && !customTarget.isEmpty() && elink.getCustomTarget() != null && !elink.getCustomTarget().isEmpty()
					&& !customTarget.equalsIgnoreCase(elink.getCustomTarget())) {
				throw new SDLProcessException("Parent and Child Elink target is not same", elinkObj.getName());
			}

			// A nested parent whose target does not match is skipped silently and still counts as
			// success.
			if (customTarget != null && customTarget.equalsIgnoreCase(elink.getCustomTarget())) {

				if ((elink.getFlag() & INVOKE_MASK) == TABLE_FUNCTION
						&& callTblFun == REPLACE_PARENT) {
					ErrorHandler.getInstance().setLastErrorCode(-1);
					fouts.printf(lce, "\nTable \"%s\" cannot be invoked from a 'Call' Function.\n", elink.getName());
					sdlLogger.log(Level.SEVERE, String.format("\nTable \"%s\" cannot be invoked from a 'Call' Function.\n", elink.getName()));
					return false;
				}
				callFunc(callTblFun, fouts, elinkObj, rootElink, separator);
			}
			return true;
		}

		Elink elinkWithChilds = elinkHelper.getElinkByName(elinkObj.getName(), false);
		boolean replace = false;
		Iterator iterator = elinkWithChilds.getChildList().iterator();

		while (iterator.hasNext()) {
			elink = (Elink) iterator.next();

			if (customTarget != null && !customTarget.isEmpty() && elink.getCustomTarget() != null && !elink.getCustomTarget().isEmpty()
					&& !customTarget.equalsIgnoreCase(elink.getCustomTarget())) {
				throw new SDLProcessException("Parent and Child Elink target is not same", elinkObj.getName());
			}

			if (customTarget != null && customTarget.equalsIgnoreCase(elink.getCustomTarget())) {

				// Only a matching child can act as the split; a non-matching AFTER_PARENT child is
				// passed over.
				if (((elink.getFlag() & INVOKE_MASK) == AFTER_PARENT)) {
					break;
				}

				if (!sdlProcessor.checkGlobalEnable(elink)) {
					continue;
				}

				if (!fillCallTblRecursive(fouts, elink, rootElink, callTblFun, separator, customTarget, checkFDF)) {
					return false;
				}

				if ((elink.getFlag() & INVOKE_MASK) == REPLACE_PARENT) {
					replace = true;
				}
			}
		}

		if (!replace) {
			callFunc(callTblFun, fouts, elinkObj, rootElink, separator);
		}


		// elink is the last child examined, matching or not; it is followed when enabled and
		// either checkFDF is set with flag option 2048 or its target matches.
		if (elink != null && (elink.getFlag() & INVOKE_MASK) == AFTER_PARENT) {

			if (!sdlProcessor.checkGlobalEnable(elink)) {
				// disabled eLinks are skipped
			} else if (((checkFDF && elink.getFlagOption(2048))
					|| (customTarget != null && customTarget.equalsIgnoreCase(elink.getCustomTarget())))
					&& !fillCallTblRecursive(fouts, elink, rootElink, callTblFun, separator, customTarget, checkFDF)) {
				return false;
			}
		}

		while (elink != null && iterator.hasNext()) {
			elink = (Elink) iterator.next();

			if (customTarget != null && !customTarget.isEmpty() && elink.getCustomTarget() != null && !elink.getCustomTarget().isEmpty()
					&& !customTarget.equalsIgnoreCase(elink.getCustomTarget())) {
				throw new SDLProcessException("Parent and Child Elink target is not same", elinkObj.getName());
			}

			if (customTarget != null && customTarget.equalsIgnoreCase(elink.getCustomTarget())) {

				if (!sdlProcessor.checkGlobalEnable(elink)) {
					continue;
				}

				if (!fillCallTblRecursive(fouts, elink, rootElink, callTblFun, separator, customTarget, checkFDF)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Picks the printer from callTblFun, not from the eLink's own kind; any other value prints
	 * nothing.
	 */
	public void callFunc(int callTblFun, PrintWriter fouts, Elink elinkObj,Elink rootElink, String separator) {
		switch (callTblFun) {
		case REPLACE_PARENT:
			printCallTable(fouts, elinkObj, rootElink);
			break;
		case BEFORE_PARENT:
			printFuncTable(fouts, elinkObj, rootElink);
			break;
		case AFTER_PARENT:
			// eLinks of type Grouping are not listed
			if (!(elinkObj.getType() != null && elinkObj.getType().equalsIgnoreCase("Grouping"))) {
				printListTable(fouts, elinkObj, rootElink,separator);
			}
			break;
		case TABLE_FUNCTION:

			printInfoTable(fouts, elinkObj, rootElink);
			break;
		default:
			break;
		}
	}

	/**
	 * Rows carry the low 16 bits of the ID, so 0x1ABCD prints as ABCD; Long.MAX_VALUE means no ID
	 * and leaves the column blank.
	 */
	public void printInfoTable(PrintWriter fouts, Elink elinkObj, Elink rootElink) {
		if (elinkObj.getProcID() != Long.MAX_VALUE) {
			fouts.printf(lce, " | %04X", (elinkObj.getProcID() & 0xFFFFL));
		} else {
			fouts.printf(lce, "%s", " |     ");
		}

		if (elinkObj.getSrcFile() != null && elinkObj.getSrcFile().length() != 0) {
			// The SDL column is the base name of the model's child path, taken by getNameOnly.
			fouts.printf(lce, " | %-40s| %-15s| %-30s| %s\n", elinkObj.getName(), getNameOnly(elinkObj.getSDLModel()
					.getChild()), elinkObj.getSrcFile(), elinkObj.getHelp());
		} else {
			fouts.printf(lce, " | %-40s| %-15s| %-30s| %s\n", elinkObj.getName(), getNameOnly(elinkObj.getSDLModel()
					.getChild()), "", elinkObj.getHelp());
		}
	}

	/**
	 * Cuts the file name at its first dot, so "Board.sdl" gives "Board" and "a.b.sdl" gives "a"; a
	 * null or empty path gives "".
	 */
	private String getNameOnly(String sdlFilePath) {
		if (sdlFilePath != null && sdlFilePath.length() != 0) {
			File f = new File(sdlFilePath);
			return f.getName().substring(0, f.getName().indexOf("."));
		}
		return "";
	}

	/**
	 * The default separator is a backslash and newline, so printeLinks for Foo with children A and
	 * B writes the lines "Foo = \", "A\" and "B".
	 */
	public void printListTable(PrintWriter fouts, Elink elinkObj, Elink rootElink, String separator) {
		if (separator == null){
			separator="\\\n";
		}
		fouts.printf(lce, separator.concat("%s"), elinkObj.getName());
	}

	/**
	 * The mnemonic falls back from the child's MBody to the root's MBody to eK_PROC; the ID
	 * follows with a leading 0, so ID 12h prints as 00012h.
	 */
	public void printFuncTable(PrintWriter fouts, Elink elinkObj,Elink rootElink) {
		if (elinkObj.getMBody() != null && elinkObj.getMBody().length() != 0) {
			fouts.printf(lce, "\t%s", elinkObj.getMBody());
		} else if (rootElink.getMBody() != null && rootElink.getMBody().length() != 0) {
			fouts.printf(lce, "\t%s", rootElink.getMBody());
		} else {
			fouts.printf(lce, "%s", "\teK_PROC");
		}

		fouts.printf(lce, " 0%04Xh, %s", (elinkObj.getProcID() & 0xFFFFL), elinkObj.getName());

		// The parent name is only shown when it differs from the root eLink.
		if(elinkObj.getParent() != null && !rootElink.getName().equalsIgnoreCase(elinkObj.getParent())){
			fouts.printf(lce, "\t; %s", elinkObj.getParent());
		}
		fouts.printf(lce, "%s", "\n");
	}

	/**
	 * With an MBody the line is built like a table row; without one a plain call is written, and
	 * unlike printFuncTable the root's MBody is not consulted.
	 */
	private void printCallTable(PrintWriter fouts, Elink elinkObj,Elink rootElink) {
		if (elinkObj.getMBody() != null && elinkObj.getMBody().length() != 0) {
			fouts.printf(lce, "\t%s 0%04Xh, %s", elinkObj.getMBody(), (elinkObj.getProcID() & 0xFFFFL),
					elinkObj.getName());
		} else {
			fouts.printf(lce, "\tcall\t%s", elinkObj.getName());
		}

		if(elinkObj.getParent() != null && !rootElink.getName().equalsIgnoreCase(elinkObj.getParent())){
			fouts.printf(lce, "\t; %s", elinkObj.getParent());
		}
		fouts.printf(lce, "%s", "\n");
	}

	/**
	 * Lists each enabled boot, post or alt parent with its children in TABLE_FUNCTION mode, so
	 * rows come from printInfoTable. The section header is printed before the first child, so a
	 * parent without children adds nothing. In this mode fillCallTblRecursive cannot return false,
	 * as it only fails for REPLACE_PARENT.
	 */
	public boolean produceElinkInfo(PrintWriter fouts, String fileName) {
		String outMode = null;
		fouts.printf(lce, "\n\tTITLE\t%s -- ELINK ID INFO TABLE\n", fileName);
		outputFileHeader(fouts, "");

		Iterator iteratorElink = aptioRepository.getParentElinks().iterator();
		while (iteratorElink.hasNext()) {
			Elink parentElink = (Elink) iteratorElink.next();
			if ((parentElink.getFlag() & 0x70) != 0) {
				if (sdlProcessor.checkGlobalEnable(parentElink)) {
					// Later checks override earlier ones, so a parent with options 16 and 64 is
					// labelled "ALT ".
					if (parentElink.getFlagOption(16))
						outMode = "BOOT";
					if (parentElink.getFlagOption(32))
						outMode = "POST";
					if (parentElink.getFlagOption(64))
						outMode = "ALT ";
					if ((parentElink.getFlag() & INVOKE_MASK) == TABLE_FUNCTION)
						outMode += " table";
					else
						outMode += " func.";

					String tempFormat = String.format("%s | cpID | %s->%-28s| SDL\t\t   | Source file\t\t   | Comments\n%s",
							"---------------------------------------------------------------------------\n", outMode,
							parentElink.getName(),
							"---------------------------------------------------------------------------\n");
					
					Elink e = elinkHelper.getElinkByName(parentElink.getName(), false);
					Iterator iterator = e.getChildList().iterator();
	
					while (iterator.hasNext()) {
						Elink elink = (Elink) iterator.next();
						if (tempFormat != null) {
							fouts.printf("%s", tempFormat);
							tempFormat = null;
						}
						if (sdlProcessor.checkGlobalEnable(elink)) {
							if (!fillCallTblRecursive(fouts, elink, parentElink, TABLE_FUNCTION)) {
								return false;
							}
						}
					}
				}
			}
		}
		outputFileHeader(fouts, "");
		return true;
	}

	/**
	 * Writes an eLink list for each found, enabled parent whose flag has none of the bits in
	 * 0x1870, which excludes the boot, post and alt parents among others.
	 */
	public boolean produceElink(PrintWriter fouts) throws IOException {

		Iterator iterator = aptioRepository.getParentElinks().iterator();
		while (iterator.hasNext()) {
			Elink elink = (Elink) iterator.next();

			if (!elink.isFound()) {
				continue;
			}

			if ((elink.getFlag() & 0x1870) != 0) {
				continue;
			}

			if (!sdlProcessor.checkGlobalEnable(elink)) {
				continue;
			}

			// A Grouping parent gets no list of its own; each enabled child is written as its own
			// NAME = list.
			if (elink.getType() != null && elink.getType().equalsIgnoreCase("Grouping")) {
				for (Elink child : elink.getChildList()) {
					if (!sdlProcessor.checkGlobalEnable(child)) {
						continue;
					}
					if (!printeLinks(fouts, child)) {
						return false;
					}
				}
			} else {
				if (!printeLinks(fouts, elink)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes "NAME = " and then each enabled child's subtree in AFTER_PARENT mode, ending with a
	 * blank line; fillCallTblRecursive does not fail in that mode, so the result is true.
	 */
	public boolean printeLinks(PrintWriter fouts, Elink elink) throws IOException {
		fouts.printf(lce, "%s = ", elink.getName());

		Elink e = elinkHelper.getElinkByName(elink.getName(), false);

		Iterator iterator = e.getChildList().iterator();

		while (iterator.hasNext()) {
			Elink elinkObj = (Elink) iterator.next();
			if (!sdlProcessor.checkGlobalEnable(elinkObj)) {
				continue;
			} else {
				if (!fillCallTblRecursive(fouts, elinkObj, elink, AFTER_PARENT)) {
					return false;
				}
			}
		}
		fouts.printf(lce, "%s", "\n\n");

		return true;
	}

}
