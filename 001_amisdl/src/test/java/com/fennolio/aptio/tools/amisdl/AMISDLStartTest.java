/*
 * Runs AMISDL end to end on small generated projects and checks the token header and make files it
 * writes. The command-line cases go through TestProject.run, which starts a separate java process,
 * so each run begins with fresh static state. The Ant case runs the task inside this JVM and
 * clears shared state first. twoSdls supplies the SDL content that most tests share, and
 * vebProject wraps it in a .veb with one .cif per component folder.
 */
package com.fennolio.aptio.tools.amisdl;

import static com.fennolio.aptio.tools.amisdl.TestProject.outReg;
import static com.fennolio.aptio.tools.amisdl.TestProject.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennolio.veb.core.LDLOutputManager;
import com.fennolio.veb.core.VeBProject;

import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/**
 * AMISDL started as its README says: from the command line on an .ldl and on a .veb project, and
 * as an Ant task.
 */
public class AMISDLStartTest {

	/**
	 * A.sdl defines A_INT as 16 and holds both output registers. B.sdl redefines A_INT as 18 and
	 * builds B_SUM from it, so the outputs show which definition wins and that $(A_INT) is
	 * expanded after the override.
	 */
	static TestProject twoSdls(TestProject p) throws Exception {
		return p.file("A/A.sdl",
				token("Name = \"A_INT\"", "Value = \"16\"", "TokenType = Integer", "TargetH = Yes", "TargetMAK = Yes"),
				token("Name = \"A_BOOL\"", "Value = \"1\"", "TokenType = Boolean", "TargetH = Yes", "TargetMAK = Yes"),
				outReg("TOKEN_H", "token.h"), outReg("TOKEN_MAK", "token.mak"))
			.file("B/B.sdl",
				token("Name = \"B_STR\"", "Value = \"Hello\"", "TokenType = Expression", "TargetH = Yes", "TargetMAK = Yes"),
				token("Name = \"A_INT\"", "Value = \"18\"", "TokenType = Integer", "TargetH = Yes", "TargetMAK = Yes"),
				token("Name = \"B_SUM\"", "Value = \"$(A_INT) + 2\"", "TokenType = Integer", "TargetH = Yes", "TargetMAK = Yes"));
	}

	/**
	 * The later definition wins, so A_INT is 18: 0x12 in token.h and decimal 18 in token.mak.
	 * B_SUM expands to 18 + 2 = 20, which is 0x14. A_BOOL stays a plain 1, and the Expression
	 * token B_STR is copied as Hello.
	 */
	static void assertTokenOutputs(TestProject p) throws Exception {
		String h = p.read("Build/token.h");
		assertTrue(h, h.contains("#define A_INT\t0x12"));
		assertTrue(h, h.contains("#define A_BOOL\t1"));
		assertTrue(h, h.contains("#define B_STR\tHello"));
		assertTrue(h, h.contains("#define B_SUM\t0x14"));
		String mak = p.read("Build/token.mak");
		assertTrue(mak, mak.contains("A_INT\t=\t18"));
		assertTrue(mak, mak.contains("B_STR\t=\tHello"));
	}

	@Test
	public void ldlProjectWritesTokenOutputs() throws Exception {
		TestProject p = twoSdls(new TestProject()).ldl("project.ldl", "A/A.sdl", "B/B.sdl");
		p.runOk("project.ldl");
		assertTrue(p.output, p.output.startsWith("AMIBIOS SDL Processor v"));
		assertTrue("lines after the tool info still print", p.output.contains("Build/token.h"));
		assertTokenOutputs(p);
	}

	@Test
	public void vebProjectWithTwoComponentsWritesTokenOutputs() throws Exception {
		TestProject p = vebProject(twoSdls(new TestProject()));
		p.runOk("Board.veb");
		assertTokenOutputs(p);
	}

	static TestProject vebProject(TestProject p) throws Exception {
		return p.file("Board.veb", "[project]", "version = 1", "[files]", "\"A\\A.cif\"", "\"B\\B.cif\"")
				.file("A/A.cif", "<component>", "\tname = \"A\"", "\tcategory = eModule", "\tLocalRoot = \"A\\\"",
						"\tRefName = \"A\"", "[files]", "\"A.sdl\"", "<endComponent>")
				.file("B/B.cif", "<component>", "\tname = \"B\"", "\tcategory = eModule", "\tLocalRoot = \"B\\\"",
						"\tRefName = \"B\"", "[files]", "\"B.sdl\"", "<endComponent>");
	}

	@Test
	public void missingSdlOrBrokenCifEndsWithAnError() throws Exception {
		// C/C.sdl is listed but never written, so parsing fails with the IOException message and
		// exit code 255.
		TestProject missing = twoSdls(new TestProject()).ldl("project.ldl", "A/A.sdl", "C/C.sdl");
		assertEquals(255, missing.run("project.ldl").exitCode);
		assertTrue(missing.output, missing.output.contains("IOException while parsing SDL file !"));

		TestProject broken = vebProject(twoSdls(new TestProject()));
		// Removing <endComponent> from B.cif makes the core's .cif parser report the token it
		// expected.
		broken.file("B/B.cif", broken.read("B/B.cif").replace("<endComponent>", ""));
		assertEquals(255, broken.run("Board.veb").exitCode);
		assertTrue(broken.output, broken.output.contains("Expected Token:<endComponent>"));

		// No project.ldl exists at all; the error must be a plain message with no exception text
		// in the output.
		TestProject noList = new TestProject().run("project.ldl");
		assertEquals(255, noList.exitCode);
		assertTrue(noList.output, noList.output.contains("Unable to read SDL list file"));
		assertFalse(noList.output, noList.output.contains("Exception"));

		TestProject cut = new TestProject().file("A/A.sdl", "TOKEN", "\tName = \"A_INT\"").ldl("project.ldl", "A/A.sdl");
		assertEquals(255, cut.run("project.ldl").exitCode);
		assertTrue(cut.output, cut.output.contains("A.sdl(3):Unexpected end of file"));
	}

	@Test
	public void ldlWrittenByTheCoreIsReadByAmisdl() throws Exception {
		TestProject p = vebProject(twoSdls(new TestProject()));
		SwitchesAndIdeTest.roboVeb();
		VeBProject project = new VeBProject();
		project.load(p.dir + "/", "Board.veb", false);
		// The core writes project.ldl from Board.veb, and AMISDL must then accept that file as its
		// list.
		assertTrue(new LDLOutputManager(project).generateLDL());
		p.runOk("project.ldl");
		assertTokenOutputs(p);
	}

	@Test
	public void antTaskRunsAmisdl() throws Exception {
		// The Ant task runs inside this JVM, unlike run(), so registry, logger and error state
		// left by earlier tests is cleared first.
		TestProject.reset();
		TestProject p = twoSdls(new TestProject()).ldl("project.ldl", "A/A.sdl", "B/B.sdl");
		p.file("build.xml", "<project default=\"sdl\">",
						"<taskdef name=\"amisdl\" classname=\"" + AMISDLTask.class.getName() + "\"/>",
						"<target name=\"sdl\"><amisdl vebFile=\"" + p.path("project.ldl") + "\"/></target>",
						"</project>");
		Project ant = new Project();
		ant.init();
		ProjectHelper.configureProject(ant, p.dir.resolve("build.xml").toFile());
		ant.executeTarget("sdl");
		assertTokenOutputs(p);
		// The task stores its repository as the Ant reference aptioRepository, rooted at the
		// project folder with a trailing slash.
		assertEquals(p.dir + "/", ((com.fennolio.aptio.tools.amisdl.core.AptioRepository) ant.getReference("aptioRepository")).getProjectRoot());
		assertTrue(Files.exists(p.dir.resolve("Build/token.mak")));
	}
}
