/*
 * Loads and saves the EDK configuration files of the edk fixture and checks their fields:
 * target.txt through TargetConfigManager, tools_def.txt through ToolChainDefinitionManager, the
 * platform DSC through DSCProject, an INF through DSCComponent and INFFileParser, and the DEC
 * through DECFileParserAccess. loadDsc sets the project location to the fixture root before
 * loading, so file names come out relative to that root. Saves write into the fixture copy, and
 * several tests read the text back to check the exact format, including tabs and indentation.
 * Conditional blocks and malformed lines are set up by rewriting the fixture files before loading.
 */
package com.fennolio.veb.core.dsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennolio.veb.core.DECFileParserAccess;
import com.fennolio.veb.core.Fixture;
import com.fennolio.veb.core.ParserException;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

/**
 * The EDK files of src/test/resources/edk (a DSC with a per-module override block, two INFs, a DEC,
 * target.txt and tools_def.txt) loaded and saved in RoboVeB mode.
 */
public class EdkFilesTest {

	/**
	 * dir is the folder of MyPlat.dsc, given with or without a trailing /; a failed load fails the
	 * test.
	 */
	static DSCProject loadDsc(Fixture f, String dir) throws Exception {
		DSCProject dsc = new DSCProject();
		dsc.setProjLocation(f.path());
		assertTrue(dsc.load(dir, "MyPlat.dsc"));
		return dsc;
	}

	@Test
	public void targetTxtLoadsAndSaves() throws Exception {
		Fixture f = new Fixture("edk");
		TargetConfigManager target = new TargetConfigManager(null);
		target.load(f.path("Conf/target.txt"));
		assertEquals("MyPkg/MyPlat.dsc", target.getActivePlatform());
		assertEquals("IA32 X64", target.getTargetArch());
		assertEquals("GCC5", target.getToolChainTag());
		// After TARGET is changed, the save rewrites the line as TARGET, a tab, =, a tab and the
		// value.
		target.setTarget("RELEASE");
		target.save();
		assertTrue(f.read("Conf/target.txt"), f.read("Conf/target.txt").contains("TARGET\t=\tRELEASE"));
		// TARGET DEBUG has no =, so load must throw a ParserException that names the file.
		f.write("Conf/target.txt", "ACTIVE_PLATFORM = MyPkg/MyPlat.dsc\nTARGET DEBUG\n");
		try {
			new TargetConfigManager(null).load(f.path("Conf/target.txt"));
			throw new AssertionError("no error");
		} catch (ParserException e) {
			assertEquals(f.path("Conf/target.txt"), e.getFileName());
		}
	}

	@Test
	public void toolsDefRoundTripKeepsNamesAndValues() throws Exception {
		Fixture f = new Fixture("edk");
		ToolChainDefinitionManager tools = new ToolChainDefinitionManager(null);
		// The file is loaded, saved and loaded again, so the values checked below are those that
		// survived the round trip.
		tools.load(f.path("Conf/tools_def.txt"));
		tools.save();
		tools = new ToolChainDefinitionManager(null);
		tools.load(f.path("Conf/tools_def.txt"));
		assertEquals("Default TOOL_CHAIN_CONF", tools.getIdentifier());
		// Macros keep file order, with VS_PATH first and GCC_BIN second.
		assertEquals("GCC_BIN", tools.getMacroDefinitions().get(1).getVariableName());
		assertEquals("/usr/bin/", tools.getMacroDefinitions().get(1).getValue());
		assertEquals("VS_PATH", tools.getMacroDefinitions().get(0).getVariableName());
		// Tool chain values keep DEF(...) references as written, without expanding them.
		assertEquals("*_GCC5_X64_CC_PATH", tools.getToolChainEntries().get(1).getVariableName());
		assertEquals("DEF(GCC_BIN)gcc", tools.getToolChainEntries().get(1).getValue());
		// A saved DEFINE line has two tabs before " = ".
		assertTrue(f.read("Conf/tools_def.txt"), f.read("Conf/tools_def.txt").contains("DEFINE GCC_BIN\t\t = /usr/bin/"));
	}

	@Test
	public void dscLoadsAndSavesComponentsLibrariesPcdsAndOverrideBlocks() throws Exception {
		Fixture f = new Fixture("edk");
		DSCProject dsc = loadDsc(f, f.path("MyPkg") + "/");
		assertEquals("MyPkg/MyPlat.dsc", dsc.getFileName());
		assertEquals(1, dsc.getComponents().size());
		assertEquals(1, dsc.getLibraryClasses().size());
		dsc.setDirty(true);
		assertTrue(dsc.save());
		String saved = f.read("MyPkg/MyPlat.dsc");
		// Sections are written with two-space indents, and a component's override block is nested
		// in braces, with four spaces before its section tags and six before its entries.
		assertTrue(saved, saved.contains("[PcdsFixedAtBuild]\n  gMyPkgTokenSpaceGuid.PcdFoo|0x55"));
		assertTrue(saved, saved.contains("[LibraryClasses]\n  DebugLib|MyPkg/Lib/Lib.inf"));
		assertTrue(saved, saved.contains("  MyPkg/Drv/Drv.inf {\n    <LibraryClasses>\n      DebugLib|MyPkg/Lib/Lib.inf\n"
				+ "    <BuildOptions>\n      MSFT:*_*_*_CC_FLAGS\t=\t/Od\n  }"));
	}

	@Test
	public void dscIfndefAndElseKeepTheirComponentUnderTheNegatedCondition() throws Exception {
		Fixture f = new Fixture("edk");
		String dsc = f.read("MyPkg/MyPlat.dsc");
		// The !ifndef NO_DRV opened after [Components] and the !endif appended at the end put the
		// whole section under one condition, which is stored as NO_DRV with !=.
		f.write("MyPkg/MyPlat.dsc", dsc.replace("[Components]\n", "[Components]\n!ifndef NO_DRV\n") + "!endif\n");
		DependencyExpression condition = loadDsc(f, f.path("MyPkg")).getComponents().get(0).getDependencyExpressions().get(0);
		assertEquals("NO_DRV", condition.getTokenName());
		assertEquals("!=", condition.getTokenCondition());
		// With an empty !if branch the component sits under !else, so $(LEVEL) >= 2 is stored
		// negated, as <.
		f.write("MyPkg/MyPlat.dsc", dsc.replace("[Components]\n", "[Components]\n!if $(LEVEL) >= 2\n!else\n") + "!endif\n");
		condition = loadDsc(f, f.path("MyPkg")).getComponents().get(0).getDependencyExpressions().get(0);
		assertEquals("<", condition.getTokenCondition());
	}

	@Test
	public void dscPathWithOrWithoutTrailingSlashIsTheSame() throws Exception {
		Fixture f = new Fixture("edk");
		assertEquals("MyPkg/MyPlat.dsc", loadDsc(f, f.path("MyPkg")).getFileName());
		assertEquals("MyPkg/MyPlat.dsc", loadDsc(f, f.path("MyPkg") + "/").getFileName());
	}

	@Test
	public void infParses() throws Exception {
		Fixture f = new Fixture("edk");
		DSCComponent inf = new DSCComponent();
		// The INF is loaded on its own against the loaded DSC.
		assertTrue(inf.load(loadDsc(f, f.path("MyPkg")), f.path("MyPkg/Drv/Drv.inf")));
		assertEquals("11111111-2222-3333-4444-555555555555", inf.getFileGUID());
		assertEquals("DrvEntry", inf.getEntryPoint());
		// Library class names come back in file order.
		assertEquals(Arrays.asList("DebugLib", "UefiDriverEntryPoint"), inf.getLibraryClassNames());
		assertEquals(Arrays.asList("gEfiDevicePathProtocolGuid"), inf.getProtocols());
		assertEquals(2, inf.getSourceFiles().size());
	}

	@Test
	public void infCommentWithSlashesReportsItsMessage() throws Exception {
		Fixture f = new Fixture("edk");
		DSCComponent inf = new DSCComponent();
		// The three-argument load gives the component; the parser then runs on text from a
		// StringReader, where a // line must raise a ParserException that carries the comment
		// message.
		inf.load(loadDsc(f, f.path("MyPkg")), f.path("MyPkg/Drv/Drv.inf"), true);
		try {
			new INFFileParser(inf).parseINFFile(new BufferedReader(new StringReader("[Defines]\n// old comment\n  BASE_NAME = Drv\n")));
			throw new AssertionError("no error");
		} catch (ParserException e) {
			assertTrue(e.getErrorMessage(), e.getErrorMessage().contains("This line is ignored as a comment"));
		}
	}

	@Test
	public void decParses() throws Exception {
		Fixture f = new Fixture("edk");
		String[] dec = DECFileParserAccess.parse(f.path("MyPkg/MyPkg.dec"));
		// The fields come back in the order name, GUID, specification, version.
		assertEquals(Arrays.asList("MyPkg", "12121212-3434-5656-7878-909090909090", "0x00010005", "0.1"), Arrays.asList(dec));
	}

	@Test
	public void destroyReleasesDscProjectAndComponents() throws Exception {
		Fixture f = new Fixture("edk");
		DSCProject dsc = loadDsc(f, f.path("MyPkg"));
		DSCComponent component = dsc.getComponents().get(0);
		assertFalse(component.getProtocols().isEmpty());
		// destroy nulls the project's component list and the component's protocol list, so both
		// getters return null afterwards.
		dsc.destroy();
		assertNull(dsc.getComponents());
		assertNull(component.getProtocols());
	}
}
