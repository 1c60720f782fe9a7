/*
 * Covers the /S and /L switches, upper-case list names, the Ant task's attributes and repository,
 * and the calls the IDE makes on an AMISDL object. Command-line tests start a separate process.
 * The Ant and IDE tests run in this JVM and share static registry, logger and error state, so they
 * call TestProject.reset first. Single elements of BASE are combined to build the failing
 * projects.
 */
package com.fennolio.aptio.tools.amisdl;

import static com.fennolio.aptio.tools.amisdl.TestProject.outReg;
import static com.fennolio.aptio.tools.amisdl.TestProject.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLComparator;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.SDLModel;
import com.fennolio.veb.core.VeBLogger;
import com.fennolio.veb.core.VeBProject;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command-line switches, the Ant task's repository and the calls that the IDE makes.
 */
public class SwitchesAndIdeTest {

	/**
	 * Index order matters: 0 is the Master token A_MASTER, 1 is the integer A_INT (16), and 2 and
	 * 3 are the registers for token.h and token.mak.
	 */
	static final String[] BASE = {
			token("Name = \"A_MASTER\"", "Value = \"1\"", "TokenType = Boolean", "TargetH = Yes", "Master = Yes"),
			token("Name = \"A_INT\"", "Value = \"16\"", "TokenType = Integer", "TargetH = Yes", "TargetMAK = Yes"),
			outReg("TOKEN_H", "token.h"), outReg("TOKEN_MAK", "token.mak") };

	/**
	 * Exit code of the last ide call, kept here because ide returns the AMISDL object instead.
	 */
	static int lastCode;

	/**
	 * AMISDLStartTest also calls this directly before it loads a project through the core.
	 */
	@BeforeClass
	public static void roboVeb() {
		if (VeBLogger.getInstance().getIsIDE())
			VeBLogger.getInstance().setIsIDE(false);
		CoreUtils.roboVeb = true;
	}

	/** A .veb project whose component A holds A/A.sdl with the given lines. */
	static TestProject veb(String... sdl) throws Exception {
		return new TestProject().file("A/A.sdl", sdl)
				.file("Board.veb", "[project]", "version = 1", "[files]", "\"A\\A.cif\"")
				.file("A/A.cif", "<component>", "\tname = \"A\"", "\tcategory = eModule", "\tLocalRoot = \"A\\\"",
						"\tRefName = \"A\"", "[files]", "\"A.sdl\"", "<endComponent>");
	}

	/** The IDE's way in: the project loaded by the core, handed to AMISDL, then execute. */
	static AMISDL ide(TestProject p) throws Exception {
		// Clears state left by earlier in-JVM runs, so the registry for this folder is built anew.
		TestProject.reset();
		BaseVeBProject project = new VeBProject();
		project.load(p.dir + "/", "Board.veb", false);
		AMISDL amisdl = new AMISDL();
		amisdl.setVebProject(project);
		lastCode = amisdl.execute();
		return amisdl;
	}

	@Test
	public void silentPrintsOnlyTheToolInfo() throws Exception {
		// /S keeps progress lines and output paths off the console, yet token.h is still written.
		TestProject p = new TestProject().file("A/A.sdl", BASE).ldl("project.ldl", "A/A.sdl").runOk("project.ldl", "/S");
		assertFalse(p.output, p.output.contains("Parsing SDL files"));
		assertFalse(p.output, p.output.contains("Build/token.h"));
		assertTrue(p.read("Build/token.h").contains("A_INT"));
	}

	@Test
	public void upperCaseLdlIsReadAsLdl() throws Exception {
		// The list file is named PROJECT.LDL, so it must be recognized as a list file regardless
		// of case.
		TestProject p = new TestProject().file("A/A.sdl", BASE).ldl("PROJECT.LDL", "A/A.sdl").runOk("PROJECT.LDL");
		assertTrue(p.read("Build/token.h").contains("#define A_INT\t0x10"));
	}

	@Test
	public void legacySkipsNewObjectChecksButNotTokenChecks() throws Exception {
		String pointerPcd = TestProject.object("PcdMapping", "Name = \"PcdBuf\"", "GuidSpace = \"gSpace\"",
				"PcdType = \"PcdsFixedAtBuild\"", "DataType = \"Pointer\"", "Value = \"{0}\"");
		// PcdBuf has DataType Pointer and no Length, which fails a normal run but passes under /L.
		TestProject p = new TestProject().file("A/A.sdl", BASE[0], BASE[1], BASE[2], pointerPcd).ldl("project.ldl", "A/A.sdl");
		assertNotEquals(0, p.run("project.ldl").exitCode);
		assertTrue(p.output, p.output.contains("Length attribute is required"));
		p.runOk("project.ldl", "/L");

		TestProject twoMasters = new TestProject().file("A/A.sdl", BASE[0], BASE[0].replace("A_MASTER", "A_MASTER2"))
				.ldl("project.ldl", "A/A.sdl");
		// /L does not lift the one-Master rule: two Master tokens still fail, with exit code 10.
		assertEquals(10, twoMasters.run("project.ldl", "/L").exitCode);
	}

	@Test
	public void antTaskHandsOnTokenPropertiesAndLogsOnce() throws Exception {
		TestProject.reset();
		TestProject p = new TestProject().file("A/A.sdl", BASE).ldl("project.ldl", "A/A.sdl");
		p.file("build.xml", "<project default=\"sdl\"><taskdef name=\"amisdl\" classname=\"" + AMISDLTask.class.getName() + "\"/>",
				"<target name=\"sdl\"><amisdl vebFile=\"" + p.path("project.ldl") + "\"/></target></project>");
		// Handler count before the run; the Ant run must raise it by exactly one.
		int handlers = Logger.getLogger("com.fennolio.aptio.tools.amisdl.SDLLogger").getHandlers().length;
		Project ant = new Project();
		ant.init();
		ProjectHelper.configureProject(ant, p.dir.resolve("build.xml").toFile());
		ant.executeTarget("sdl");
		assertEquals(handlers + 1, Logger.getLogger("com.fennolio.aptio.tools.amisdl.SDLLogger").getHandlers().length);
		// Only TargetMAK tokens reach the repository's properties. A_INT does, with the value
		// "16", while A_MASTER, which has only TargetH, does not.
		Properties props = ((AptioRepository) ant.getReference("aptioRepository")).getTokenProperties();
		assertEquals("16", props.getProperty("A_INT"));
		assertFalse("only TargetMAK tokens", props.containsKey("A_MASTER"));
	}

	/**
	 * Runs the AMISDL task with the given attributes through Ant and returns the messages that the
	 * named logger got meanwhile, then the BuildException's message if the build failed.
	 */
	static List<String> antRun(TestProject p, String attributes, String loggerName) throws Exception {
		p.file("build.xml", "<project default=\"sdl\"><taskdef name=\"amisdl\" classname=\"" + AMISDLTask.class.getName() + "\"/>",
				"<target name=\"sdl\"><amisdl " + attributes + "/></target></project>");
		Logger log = Logger.getLogger(loggerName);
		List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		log.addHandler(handler);
		try {
			Project ant = new Project();
			ant.init();
			ProjectHelper.configureProject(ant, p.dir.resolve("build.xml").toFile());
			ant.executeTarget("sdl");
		} catch (BuildException e) {
			// A failed build appends the BuildException message last, after any logged lines.
			logged.add(e.getMessage());
		} finally {
			log.removeHandler(handler);
			// Removes the handler and clears any level set during the run, so the logger again
			// inherits its parent's level for later tests.
			log.setLevel(null);
		}
		return logged;
	}

	@Test
	public void antSilentSwitchLogsErrorsOnly() throws Exception {
		TestProject.reset();
		TestProject p = new TestProject().file("A/A.sdl", BASE).ldl("project.ldl", "A/A.sdl");
		List<String> logged = antRun(p, "vebFile=\"" + p.path("project.ldl") + "\" silentSwitch=\"true\"",
				"com.fennolio.aptio.tools.amisdl.SDLLogger");
		// With silentSwitch on and no errors, the logger receives nothing at all.
		assertEquals("[]", logged.toString());
		assertTrue(p.read("Build/token.h").contains("A_INT"));
	}

	@Test
	public void antValidationErrorFailsTheBuildWithoutOutput() throws Exception {
		TestProject.reset();
		// Two Master tokens fail validation, so the task fails the build before token.h is
		// written.
		TestProject p = new TestProject().file("A/A.sdl", BASE[0], BASE[0].replace("A_MASTER", "A_OTHER"), BASE[2])
				.ldl("project.ldl", "A/A.sdl");
		List<String> logged = antRun(p, "vebFile=\"" + p.path("project.ldl") + "\"", "com.fennolio.aptio.tools.amisdl.SDLLogger");
		assertEquals(logged.toString(), "Build failed!", logged.get(logged.size() - 1));
		assertFalse(p.exists("Build/token.h"));
	}

	@Test
	public void antCifParseErrorIsReportedAndFailsTheBuild() throws Exception {
		TestProject.reset();
		TestProject p = veb(BASE);
		p.file("A/A.cif", p.read("A/A.cif").replace("<endComponent>", ""));
		// .cif errors come from the core, so the test watches the core's RoboVeBLogger instead of
		// SDLLogger; the message names the file and the line.
		List<String> logged = antRun(p, "vebFile=\"" + p.path("Board.veb") + "\"", "RoboVeBLogger");
		assertEquals(logged.toString(), "Build failed!", logged.get(logged.size() - 1));
		assertTrue(logged.toString(), logged.toString().contains("A/A.cif\nLine:10"));
		assertTrue(logged.toString(), logged.toString().contains("Expected Token:<endComponent>"));
	}

	@Test
	public void ideExecuteQueriesMastersAndReloads() throws Exception {
		TestProject p = veb(BASE);
		AMISDL amisdl = ide(p);
		assertEquals(0, lastCode);
		// The IDE path parses and checks the project but writes no Build output.
		assertFalse("the IDE run writes no output", p.exists("Build/token.h"));
		assertEquals(1, amisdl.getMasterTokenCount("A/A.sdl"));
		assertEquals("A_MASTER", amisdl.getMasterTokens("A/A.sdl"));

		// The file now holds two Master tokens. reloadSDL must reread it on the same object, and
		// getMasterTokens joins their names with commas in file order.
		p.file("A/A.sdl", BASE[0], BASE[0].replace("A_MASTER", "A_OTHER"));
		amisdl.reloadSDL();
		assertEquals(2, amisdl.getMasterTokenCount("A/A.sdl"));
		assertEquals("A_MASTER,A_OTHER", amisdl.getMasterTokens("A/A.sdl"));
	}

	@Test
	public void ideLastErrorMessageAfterErrors() throws Exception {
		AMISDL twoMasters = ide(veb(BASE[0], BASE[0].replace("A_MASTER", "A_OTHER")));
		assertTrue(twoMasters.getLastErrorMessage(), twoMasters.getLastErrorMessage().contains("More than one Master token"));

		// An unknown attribute inside a TOKEN is a parse error, and it must also appear in
		// getLastErrorMessage.
		AMISDL parseError = ide(veb("TOKEN", "\tName = \"X\"", "\tBogus = 1", "End"));
		assertTrue(parseError.getLastErrorMessage(), parseError.getLastErrorMessage().contains("Unexpected token ...Bogus"));
	}

	@Test
	public void saveWritesChangedSdlThatRerunsTheSame() throws Exception {
		TestProject p = veb(BASE);
		ide(p);
		// The repository filled by the IDE run is looked up by project root, with the same
		// trailing slash that ide used.
		AptioRepository repository = GlobalRegistry.getInstance().getAptioRepository(p.dir + "/");
		Token aInt = (Token) SDLProcessor.findInList(repository.getTokens(), "A_INT");
		aInt.setValue("0x40");
		// Marks the model as modified after changing the value. save is then expected to write
		// 0x40 into A.sdl, and a fresh command-line run must read it back along with the untouched
		// A_MASTER.
		aInt.getSDLModel().setModified(true);
		assertTrue(new SDLProcessor(p.dir + "/").save());
		assertTrue(p.read("A/A.sdl"), p.read("A/A.sdl").contains("0x40"));
		p.runOk("Board.veb");
		assertTrue(p.read("Build/token.h").contains("#define A_INT\t0x40"));
		assertTrue(p.read("Build/token.h").contains("#define A_MASTER\t1"));
	}

	@Test
	public void comparatorReportsChangedTokenValue() throws Exception {
		TestProject p = veb(BASE);
		AMISDL amisdl = ide(p);
		SDLComparator comparator = SDLComparator.getInstance(p.dir + "/");
		SDLModel model = amisdl.sdlProcessor.getSDLModel("A/A.sdl");
		List<BaseToken> before = new ArrayList<BaseToken>();
		// Snapshot of the objects parsed from A.sdl before the change.
		comparator.getSDLObjects(model, before);

		// Only A_INT changes, from 16 to 17; the other three BASE parts stay as they were.
		p.file("A/A.sdl", BASE[0], BASE[1].replace("16", "17"), BASE[2], BASE[3]);
		amisdl = ide(p);
		List<BaseToken> after = new ArrayList<BaseToken>();
		SDLComparator.getInstance(p.dir + "/").getSDLObjects(amisdl.sdlProcessor.getSDLModel("A/A.sdl"), after);

		// The map is read after compareSDLObjects. A_INT, whose value changed, must be listed
		// under TOKEN, and the unchanged A_MASTER must not be.
		SDLComparator.destroyResource();
		comparator.compareSDLObjects(before, after, new ArrayList<BaseToken>(), new ArrayList<BaseToken>());
		assertTrue(SDLComparator.getsdlObjectsMap().toString(), SDLComparator.getsdlObjectsMap().get("TOKEN").containsKey("A_INT"));
		assertFalse(SDLComparator.getsdlObjectsMap().get("TOKEN").containsKey("A_MASTER"));
	}
}
