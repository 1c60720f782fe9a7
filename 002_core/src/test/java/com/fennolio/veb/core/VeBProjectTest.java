/*
 * Loads the veb fixture through BaseVeBProject or VeBProject and checks what the loader builds:
 * components with their parts and owners, dependencies, file overrides, the ordered SDL list, and
 * the error a broken .cif raises. Other tests save the project over an emptied Board.veb and load
 * it again, write the LDL and .lfo files, compare dependency labels and clear the active project.
 * Each test takes its own Fixture copy, so a file changed in one test does not reach another. The
 * two tests that set the shared activator's active project set it back to null at their end.
 */
package com.fennolio.veb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBProject;
import com.fennolio.veb.core.base.FileOverrideInfo;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * A .veb project (src/test/resources/veb: components Core with the part CoreDxe, and Board, which
 * depends on Core and overrides Core's a.c) loaded, saved and written out in RoboVeB mode.
 */
public class VeBProjectTest {

	/**
	 * Each SDL is shown as child<parent>; a top-level SDL shows an empty parent, as in
	 * Core/Core.sdl<>.
	 */
	static List<String> sdls(BaseVeBProject project) {
		List<String> names = new ArrayList<String>();
		for (SDLModel sdl : project.getSDLModel())
			names.add(sdl.getChild() + "<" + sdl.getParent() + ">");
		return names;
	}

	/**
	 * A load that returns false fails the calling test at once.
	 */
	static VeBProject load(Fixture f, String dir, String file) throws Exception {
		VeBProject project = new VeBProject();
		assertTrue(project.load(dir, file, false));
		return project;
	}

	@Test
	public void loadReadsComponentsPartsDependenciesOverridesAndSdls() throws Exception {
		Fixture f = new Fixture("veb");
		BaseVeBProject project = new BaseVeBProject();
		assertTrue(project.load(f.path(), "Board.veb", false));
		assertEquals(3, project.getBaseComponents().size());
		BaseVeBComponent core = project.findComponent("Core");
		assertEquals(Arrays.asList("CoreDxe"), core.getSubComponentNames());
		assertEquals(core, project.findComponent("CoreDxe").getOwners().get(0));
		ComponentDependency dependency = project.findComponent("Board").getMandatoryDependencies().get(0);
		assertEquals("Core", dependency.getComponentRefName());
		// The override map is keyed by the overridden path as written, ../Core/a.c, and its value
		// lists the files that override it.
		assertEquals(Arrays.asList("Board/a.c"), project.getOverrides().get("../Core/a.c"));
		// SDLs follow component order; a part's SDL comes right after its owner's and has the
		// owner's SDL as its parent.
		assertEquals(Arrays.asList("Core/Core.sdl<>", "Core/CoreDxe/CoreDxe.sdl<Core/Core.sdl>", "Board/Board.sdl<>"), sdls(project));
	}

	@Test
	public void caseResolvedVebNameKeepsItsFolder() throws Exception {
		Fixture f = new Fixture("veb");
		BaseVeBProject project = new BaseVeBProject();
		// board.VEB resolves to the real Board.veb: the stored file name takes the file's own
		// case, while the folder given is kept as it is.
		assertTrue(project.load(f.path(), "board.VEB", false));
		assertEquals(f.path(), project.getPath());
		assertEquals("Board.veb", project.getFileName());
		assertEquals(3, project.getBaseComponents().size());
	}

	@Test
	public void filesAttributeBelongsToItsOwnEntry() throws Exception {
		Fixture f = new Fixture("veb");
		VeBProject project = load(f, f.path(), "Board.veb");
		// Each attribute belongs to the entry on its own line: the SS path to Core, Private to
		// CoreDxe, and nothing to Board.
		assertEquals("SS:db;Core;Core_1", ((VeBComponent) project.findComponent("Core")).getSSFullPath());
		assertTrue(project.findComponent("CoreDxe").getIsPrivate());
		assertNull(((VeBComponent) project.findComponent("Board")).getSSFullPath());
	}

	/**
	 * The timeout turns a parser that never stops at the end of the .cif into a failure after 20
	 * seconds.
	 */
	@Test(timeout = 20000)
	public void cifEndingInInfSectionReportsTheMissingEnd() throws Exception {
		Fixture f = new Fixture("veb");
		// The .cif ends inside its [INF] section with no <endComponent>, and the load must raise a
		// ParserException that expects that token.
		f.write("Board/Board.cif", "<component>\n\tname = \"Board\"\n\tcategory = eBoard\n\tRefName = \"Board\"\n[INF]\n\"Board.inf\"\n");
		try {
			new BaseVeBProject().load(f.path(), "Board.veb", false);
			throw new AssertionError("no error");
		} catch (ParserException e) {
			assertTrue(e.getErrorMessage(), e.getExpectedToken().contains("<endComponent>"));
		}
	}

	@Test
	public void saveRewritesTheVebAndLdlListsTheSdls() throws Exception {
		Fixture f = new Fixture("veb");
		VeBProject project = load(f, f.path(), "Board.veb");
		// Emptying the file before the save shows that save writes the whole .veb from the loaded
		// project.
		f.write("Board.veb", "");
		assertTrue(project.save());
		assertTrue(f.read("Board.veb"), f.read("Board.veb").contains("\"Core/Core.cif\"= \"SS:db;Core;Core_1\"\n\"Core/CoreDxe/CoreDxe.cif\"= Private"));
		assertEquals(3, load(f, f.path(), "Board.veb").getComponents().size());

		assertTrue(new LDLOutputManager(project).generateLDL());
		// Each LDL line holds the SDL path, then for a part a space and its parent's path, then /
		// and a CRLF.
		assertEquals("Core/Core.sdl/\r\nCore/CoreDxe/CoreDxe.sdl Core/Core.sdl/\r\nBoard/Board.sdl/\r\n", f.read("project.ldl"));
	}

	@Test
	public void groupsOfTheVebAreSavedAndReadBack() throws Exception {
		Fixture f = new Fixture("veb");
		// Adds a [groups] section that declares group 3, named Source, ahead of [files].
		f.write("Board.veb", f.read("Board.veb").replace("[files]", "[groups]\n3= \"Source\"\n[files]"));
		VeBProject project = load(f, f.path(), "Board.veb");
		assertEquals(1, project.getGroupsCountDeclaredInVeB());
		f.write("Board.veb", "");
		assertTrue(project.save());
		assertTrue(f.read("Board.veb"), f.read("Board.veb").contains("[groups]\n3= \"Source\"\n"));
		assertEquals(3, load(f, f.path(), "Board.veb").findGroup("Source").getGroupIdNumber());
	}

	@Test
	public void sdlOverrideWrittenWithBackslashesReplacesTheOriginal() throws Exception {
		Fixture f = new Fixture("veb");
		Files.createDirectories(f.dir.resolve("Ovr"));
		f.write("Ovr/Ovr.sdl", "");
		f.write("Ovr/Core.sdl", "");
		// Ovr's .cif lists Core.sdl and, after a ;, the path Core\Core.sdl with a backslash; the
		// .veb then has Ovr's .cif in place of Board's.
		f.write("Ovr/Ovr.cif", "<component>\n\tname = \"Ovr\"\n\tcategory = eModule\n\tLocalRoot = \"Ovr\\\"\n\tRefName = \"Ovr\"\n"
				+ "[files]\n\"Ovr.sdl\"\n\"Core.sdl\" ;\n\"Core\\Core.sdl\"\n<endComponent>\n");
		f.write("Board.veb", f.read("Board.veb").replace("\"Board\\Board.cif\"", "\"Ovr\\Ovr.cif\""));
		VeBProject project = load(f, f.path(), "Board.veb");
		// Ovr/Core.sdl takes Core/Core.sdl's place, including as CoreDxe's parent, and Board's SDL
		// no longer appears.
		assertEquals(Arrays.asList("Ovr/Core.sdl<>", "Core/CoreDxe/CoreDxe.sdl<Ovr/Core.sdl>", "Ovr/Ovr.sdl<>"), sdls(project));
	}

	@Test
	public void lfoRegistryIsWrittenAndReadBack() throws Exception {
		Fixture f = new Fixture("veb");
		BaseVeBProject project = new BaseVeBProject();
		project.load(f.path(), "Board.veb", false);
		project.writeLfoRegistry(null, f.path("project.lfo"), false);
		Vector<FileOverrideInfo> read = FileOverrideParser.parseFileOverride(f.path("project.lfo"));
		// One entry is read back, for Board.sdl, whose component overrides Core's a.c.
		assertEquals(1, read.size());
		assertEquals("Board/Board.sdl", read.get(0).getSdlPath());
		assertTrue(f.read("project.lfo"), f.read("project.lfo").contains("OriPath=\"../Core/a.c\" Override=\"Board/a.c\""));
	}

	@Test
	public void dottedLabelPartsCompareAsNumbers() throws Exception {
		Fixture f = new Fixture("veb");
		VeBProject project = load(f, f.path(), "Board.veb");
		VeBCorePluginActivator.getDefault().setActiveProject(project);
		// With labels 5.10 and 5.9, the parts compare as numbers, 10 > 9, so Core's label meets
		// the dependency; a text compare would put 5.10 before 5.9.
		project.findComponent("Core").setSSLabel("Core_5.10");
		ComponentDependency dependency = project.findComponent("Board").getMandatoryDependencies().get(0);
		dependency.setLabelName("Core_5.9");
		dependency.setErrorMessage("");
		ComponentDependency.evaluateLabelOffline(project.findComponent("Board"), dependency);
		assertEquals(">=", dependency.getOperator());
		assertEquals("", dependency.getErrorMessage());
		// Resetting keeps the shared activator from holding this project after the test.
		VeBCorePluginActivator.getDefault().setActiveProject(null);
	}

	@Test
	public void clearingTheActiveProjectDestroysIt() throws Exception {
		Fixture f = new Fixture("veb");
		VeBProject project = load(f, f.path(), "Board.veb");
		VeBCorePluginActivator activator = VeBCorePluginActivator.getDefault();
		activator.setActiveProject(project);
		assertEquals(project, activator.getActiveProject());
		// Clearing the active project destroys the project it held, which nulls its component list
		// and its path.
		activator.setActiveProject(null);
		assertNull(activator.getActiveProject());
		assertNull(project.getComponents());
		assertNull(project.getPath());
	}
}
