/*
 * Checks the build files that one command-line run of the tool writes for the tokens test project:
 * token headers and make files, assembler and ASL includes, the module make file, eLink kernel
 * tables, C lists, fixup segments, custom targets and the updated .lfo registry. The run happens
 * once in run() before any test, and the tests only read its output, so they do not depend on each
 * other's order. Most tests check files under Build/ through has and lacks; one test works on
 * TokenDependRule objects directly and does not touch the run.
 */
package com.fennolio.aptio.tools.amisdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fennolio.aptio.tools.amisdl.objects.TokenDependRule;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The token, eLink, module and custom-target outputs of one project (src/test/resources/tokens),
 * run once from the command line with an /O .lfo update.
 */
public class TokenElinkOutputTest {

	static TestProject p;

	@BeforeClass
	public static void run() throws Exception {
		p = TestProject.of("tokens");
		// The /O switch and the .lfo path are passed as one argument, with no space between them.
		p.runOk("project.ldl", "/O" + p.path("project.lfo"));
	}

	static void has(String file, String... lines) throws Exception {
		p.assertHas("Build/" + file, lines);
	}

	static void lacks(String file, String line) throws Exception {
		// Fails when the text contains line anywhere, even inside a longer name, so a short name
		// can trip on a longer one that holds it; the message carries the whole file to show what
		// was written.
		String text = p.read("Build/" + file);
		assertFalse(file + " has " + line + ":\n" + text, text.contains(line));
	}

	@Test
	public void tokenHeaderTakesOverridesMastersAndDependencies() throws Exception {
		// T_INT is overridden by Board.sdl, so T_DEP's rule "T_INT = 16" fails; Off.sdl's master is 0.
		has("token.h", "#define T_INT\t0x20", "#define CORE_SUPPORT\t1", "#define OFF_SUPPORT\t0");
		// Neither name may appear anywhere in token.h.
		lacks("token.h", "T_DEP");
		lacks("token.h", "OFF_VALUE");
	}

	@Test
	public void dependencyRuleNegatesComparesAndHashesLikeEquals() {
		TokenDependRule atLeast = new TokenDependRule("T_INT", ">=", "16");
		// Negation turns >= into < and <= into >, so the opposite rule excludes the bound the
		// original included: T_INT >= 16 negated is T_INT < 16.
		assertEquals("<", atLeast.getNegativeRule().getTCondition());
		assertEquals(">", new TokenDependRule("T_INT", "<=", "16").getNegativeRule().getTCondition());
		TokenDependRule sameInLowerCase = new TokenDependRule("t_int", ">=", "16");
		// The token name compares without regard to case, so T_INT and t_int with the same
		// condition and value compare equal and must hash the same.
		assertEquals(0, atLeast.compare(atLeast, sameInLowerCase));
		assertEquals(atLeast.hashCode(), sameInLowerCase.hashCode());
		TokenDependRule other = new TokenDependRule("T_INT", ">=", "32");
		assertNotEquals(0, atLeast.compare(atLeast, other));
		// compare is antisymmetric: whatever sign compare(atLeast, other) has, swapping the
		// arguments gives the opposite sign.
		assertEquals(-Integer.signum(atLeast.compare(other, atLeast)), Integer.signum(atLeast.compare(atLeast, other)));
	}

	@Test
	public void tokenMakListsSearchPathPathsAndELinks() throws Exception {
		// The make file holds tab-separated NAME = value lines, and the InitList eLink is written
		// as a make list continued with a backslash and a newline.
		has("token.mak", "BIOS_SEARCH_PATH = {", "CORE_DIR = Core", "T_INT\t=\t32", "InitList = \\\nMyInit");
	}

	@Test
	public void tokenEquAndPublicEqu() throws Exception {
		// In token.equ the hex value 0x20 is written as 020h with the MKF_ prefix, and
		// CORE_SUPPORT, which is 1 in token.h, is written as -1.
		has("token.equ", "MKF_T_INT\t=\t020h", "MKF_CORE_SUPPORT\t=\t-1");
		has("tokenp.equ", "PUBLIC MKF_T_INT");
	}

	@Test
	public void tokenAslAndAslHeader() throws Exception {
		has("token.asl", "Name(TASL, 0x7)");
		has("tokenasl.h", "#define ASL_TASL\t0x7", "#define ASL_T_INT\t0x20");
	}

	@Test
	public void moduleMakIncludesModuleFromItsPath() throws Exception {
		has("module.mak", "!INCLUDE \"Core/Core.mak\"");
	}

	@Test
	public void kernelTablesPerOutput() throws Exception {
		// pEKernel.asm holds both hook procedures, each calling its own eLink; each output below
		// holds only its own hooks, so eBoot.asm has BootHook without AltHook and eAlt.asm the
		// reverse.
		has("pEKernel.asm", "BootHook PROC FAR PUBLIC\n\tcall\tHook1", "AltHook PROC FAR PUBLIC\n\tcall\tAlt1");
		has("eBoot.asm", "EXTERN Hook1:FAR", "BootHook PROC FAR PUBLIC");
		lacks("eBoot.asm", "AltHook");
		has("ePost.asm", "BootHook PROC FAR PUBLIC");
		has("eAlt.asm", "AltHook PROC FAR PUBLIC");
		lacks("eAlt.asm", "BootHook");
		has("eLinkInfo.asm", "POST func.->BootHook", "| Hook1");
	}

	@Test
	public void cListsWriteHeaderAndSourceInOutputFolder() throws Exception {
		has("InitList.h", "typedef EFI_STATUS (INIT_FUNCTION)(VOID);");
		// The list is a NULL-terminated array of function pointers, and the loop calls each entry
		// in turn.
		has("InitList.c", "INIT_FUNCTION* InitListList[] = {MyInit, NULL};", "UINTN i;", "InitListList[i]();}}");
	}

	@Test
	public void fixupListsOnlyActiveSegments() throws Exception {
		// Only active segments are written: BOOT_SEG appears in both fixup files, with its label
		// placed by ORG 0FFF1H, while OFF_SEG is missing from both.
		has("Fixup.asm", "BOOT_SEG PARA COMMON 'CODE'", "BOOT_SEG_FIXUP_LABEL:\n\tORG\t0FFF1H");
		has("nFixup.asm", "BOOT_SEG PARA COMMON 'CODE'");
		lacks("Fixup.asm", "OFF_SEG");
		lacks("nFixup.asm", "OFF_SEG");
	}

	@Test
	public void customTargetWithoutTemplateListsItsELinks() throws Exception {
		// CustChild has a child of its own without a Target; the file still runs to its end.
		has("MyList.h", "#if !defined(_MY_LIST)", "#define CustList  CustChild\n\n#endif");
	}

	@Test
	public void customTargetTemplateCommands() throws Exception {
		// Each template command's result is matched by its prefix; T_INT is 32 here, the same
		// value token.h writes as 0x20.
		has("MyTpl.h", "INT=32", "CAT=32abc", "REP=a32ca32c", "STRIP=32", "PCD=0x55");
	}

	@Test
	public void expressionsFollowOperatorPrecedence() throws Exception {
		has("token.h", "#define T_PREC\t0x5");
	}

	@Test
	public void negativeIntegerIs32BitInBothOutputs() throws Exception {
		// -1 is kept as an unsigned 32-bit value: 0xffffffff in the header, and in token.mak
		// 4294967295 followed by # and the same value in hex with an h suffix.
		has("token.h", "#define T_NEG\t0xffffffff");
		has("token.mak", "T_NEG\t=\t4294967295#\tffffffffh");
	}

	@Test
	public void lfoMarksOverridesOfDisabledSdls() throws Exception {
		String lfo = p.read("project.lfo");
		// The .lfo update marks Off.sdl's component entry as disabled and writes Core.sdl's entry
		// with no disable attribute.
		assertTrue(lfo, lfo.contains("<Component SDL=\"Off/Off.sdl\" disable=\"true\">"));
		assertTrue(lfo, lfo.contains("<Component SDL=\"Core/Core.sdl\">"));
	}
}
