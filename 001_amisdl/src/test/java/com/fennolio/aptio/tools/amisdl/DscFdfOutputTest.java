/*
 * Checks the DSC, FDF, ROM layout, pre-processed INF and multiple-platform outputs of the copied
 * fdf project. The @BeforeClass run writes everything once, so most tests only read Build files
 * through has and count. The multiple-platform test depends on the /M switch given in that run.
 * Error-message tests use changed, which copies a fresh project, edits MyPkg.sdl and runs it on
 * its own, so the shared output is never disturbed.
 */
package com.fennolio.aptio.tools.amisdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DSC, FDF, ROM layout, INF pre-processing and multiple-platform outputs of one project
 * (src/test/resources/fdf), run once from the command line with /M naming the inactive platforms.
 */
public class DscFdfOutputTest {

	/**
	 * Shared by every test and set once by run before any test method.
	 */
	static TestProject p;

	@BeforeClass
	public static void run() throws Exception {
		p = TestProject.of("fdf");
		p.runOk("project.ldl", "/M" + p.path("inactive.ldl"));
	}

	static void has(String file, String... lines) throws Exception {
		p.assertHas("Build/" + file, lines);
	}

	/**
	 * Counts non-overlapping occurrences of part, with Pattern.quote making brackets literal. The
	 * -1 limit keeps trailing empty strings, so a match at the very end still counts: "ab[X]"
	 * split on "[X]" gives ["ab", ""], and 2 - 1 = 1.
	 */
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** The project with one SDL line replaced, run without /M. */
	static TestProject changed(String from, String to, String... switches) throws Exception {
		TestProject bad = TestProject.of("fdf");
		String sdl = bad.read("MyPkg/MyPkg.sdl");
		// Fails at once if the text to replace is absent, so a test cannot quietly run on the
		// unchanged project.
		assertTrue(from, sdl.contains(from));
		bad.file("MyPkg/MyPkg.sdl", sdl.replace(from, to));
		return bad.run("project.ldl", switches);
	}

	@Test
	public void platformDsc() throws Exception {
		has("PLATFORM_DSC.out", "PLATFORM_NAME\t=\tMyPlat", "[SkuIds]\n  0|DEFAULT", "[PcdsFixedAtBuild]\ngMyPkgTokenSpaceGuid.PcdFoo|0x55",
				"[Components]\n  MyPkg/ModA/ModA.inf", "[Components.IA32]\n  MyPkg/ModB/ModB.inf", "Build/ModP.inf");
	}

	@Test
	public void componentOverrideBlockPutsBuildOptionsOnTheirOwnLine() throws Exception {
		has("PLATFORM_DSC.out", "MyPkg/ModA/ModA.inf {\n\n    <PcdsFixedAtBuild>\n      gMyPkgTokenSpaceGuid.PcdOvr|0x9\n"
				+ "    <BuildOptions>\n      *_*_*_CC_FLAGS =  -DOVR\n  }");
	}

	@Test
	public void libraryClassSectionsIgnoreArchCase() throws Exception {
		String dsc = p.read("Build/PLATFORM_DSC.out");
		// Upper-casing the whole file makes differently cased arch names count together, so
		// exactly one such section must remain.
		assertEquals(dsc, 1, count(dsc.toUpperCase(), "[LIBRARYCLASSES.IA32.PEIM]"));
		has("PLATFORM_DSC.out", "  DebugLib|MyPkg/LibA/LibA.inf\n  IoLib|MyPkg/LibA/LibA.inf");
	}

	@Test
	public void buildOptionsSectionHoldsItsDefines() throws Exception {
		has("PLATFORM_DSC.out", "[BuildOptions.IA32]\n\n  DEFINE OPT_LEVEL\t=\t2\n  *_*_IA32_CC_FLAGS = -O2");
	}

	@Test
	public void archDscVariantsPlaceCommonComponentsInTheirArch() throws Exception {
		has("IA32.dsc", "[Components.IA32]", "  MyPkg/ModB/ModB.inf", "  MyPkg/ModA/ModA.inf");
		has("X64.dsc", "[Components.X64]\n  MyPkg/ModA/ModA.inf");
		for (String arch : new String[] { "IPF", "ARM", "AARCH64", "EBC" })
			has(arch + ".dsc", "[Components." + arch + "]\n  MyPkg/ModA/ModA.inf");
	}

	@Test
	public void platformFdf() throws Exception {
		has("PLATFORM_FDF.out", "[FD.FV_FD]\nBaseAddress = 0xFFF00000", "0x0|0x80000\nFV = FV_MAIN", "[FD.FV_FD2]",
				"FvNameGuid = aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee", "INF MyPkg/ModA/ModA.inf");
	}

	@Test
	public void standAloneAreaIsWrittenOnceForTwoFds() throws Exception {
		// The area belongs to two FDs, yet its FV section must appear only once.
		assertEquals(1, count(p.read("Build/PLATFORM_FDF.out"), "[FV.FV_SA]"));
	}

	@Test
	public void aprioriListsFileStatementsAndInfs() throws Exception {
		has("PLATFORM_FDF.out", "APRIORI DXE {\n!include MyPkg/Raw.txt\n\tINF MyPkg/ModA/ModA.inf\n}");
	}

	@Test
	public void romLayoutResolvesTokenGuids() throws Exception {
		has("APTIOV_ROM_LAYOUT.out", "// { aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee }", "{0xaaaaaaaa, 0xbbbb, 0xcccc,",
				"0xFFF00000, 0x0, 0x80000, RomAreaTypeFv");
	}

	@Test
	public void preProcessInfResolvesMacrosAndSourcePaths() throws Exception {
		has("ModP.inf", "FILE_GUID = aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee", " ../MyPkg/ModP/ModP.c");
	}

	@Test
	public void multiplePlatformsIncludeTheInactiveLdl() throws Exception {
		has("MULTIPLE_PLATFORM_H.out", "0x2, 0x0, 0x0, 0x0, \t//UIN32  PlatformsSuported;", " //BoardA", " //BoardB",
				"\t0x1, 0x0, 0x0, 0x0, \t//UINT32 PlatformSkuId;", "\t0x0, 0x0, 0x0, 0x0, \t//UINT32 PlatformSkuId;");
		has("MULTIPLE_PLATFORM_INI.out", "GUID = 12345678-1234-1234-1234-123456789abc", "GUID = 87654321-4321-4321-4321-cba987654321",
				"Build/MultiPlatform/BoardB.fd");
		has("PLATFORM_DSC.out", "PLATFORM_NAME\t=\tMyPlat__________");
	}

	@Test
	public void hiiPcdWithoutVarGuidGivesTheCheckMessage() throws Exception {
		// Turns the fixed PCD into a DynamicExHii one that has VarName but no variable GUID. The
		// run must end with the check message, not a NullPointerException.
		TestProject bad = changed("\tPcdType  = \"PcdsFixedAtBuild\"\n\tDataType  = \"Uint32\"\n\tValue  = \"0x55\"\n\tOffset  = 00h\n\tLength  = 00h",
				"\tPcdType  = \"PcdsDynamicExHii\"\n\tDataType  = \"Uint32\"\n\tValue  = \"0x55\"\n\tVarName  = \"Setup\"\n\tOffset  = 04h\n\tLength  = 04h");
		assertNotEquals(0, bad.exitCode);
		assertTrue(bad.output, bad.output.contains("Hii Variable Information is required."));
		assertFalse(bad.output, bad.output.contains("NullPointerException"));
	}

	@Test
	public void ffsInfComponentNeedsItsPackage() throws Exception {
		// Dropping the MyPkg. prefix is an error, while a prefixed but unknown module only
		// produces a warning.
		TestProject bad = changed("INFComponent  = \"MyPkg.ModA\"", "INFComponent  = \"ModA\"");
		assertNotEquals(0, bad.exitCode);
		assertTrue(bad.output, bad.output.contains("FFS_FILE FfsModA INFComponent name should be prefixed with it's Package Name"));
		TestProject unknown = changed("INFComponent  = \"MyPkg.ModA\"", "INFComponent  = \"MyPkg.ModX\"");
		assertTrue(unknown.output, unknown.output.contains("Warning: Cannot find the InfComponent object that matches the MyPkg.ModX"));
	}

	@Test
	public void pcdMappingTakesASection() throws Exception {
		// A Section attribute on the PCD mapping must be accepted; the run only has to exit with
		// 0.
		assertEquals(0, changed("\tValue  = \"0x55\"", "\tValue  = \"0x55\"\n\tSection  = \"PcdsFixedAtBuild.IA32\"").exitCode);
	}

	@Test
	public void fdAreaWithoutOffsetFailsParsing() throws Exception {
		// Removing the Offset line of an FD area makes the parser reject the area as missing a
		// mandatory object.
		TestProject bad = changed("\tOffset  = \"0x0\"\n", "");
		assertNotEquals(0, bad.exitCode);
		assertTrue(bad.output, bad.output.contains("Mandatory object missing - Offset"));
	}

	@Test
	public void autoFdAreaWithoutIndexFailsSortingWhenValidationIsSkipped() throws Exception {
		// With Offset set to Auto and /L skipping validation, the area reaches sorting, which
		// cannot place it and names it in the error.
		TestProject bad = changed("\tOffset  = \"0x0\"\n", "\tOffset  = \"Auto\"\n", "/L");
		assertNotEquals(0, bad.exitCode);
		assertTrue(bad.output, bad.output.contains("The following list of FD_Area is not able to sort. [FV_MAIN]."));
	}
}
