package com.fennolio.aptio.tools.amisdl;

import static org.junit.Assert.assertTrue;

import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * A small SDL project in a temporary folder, run through AMISDL the way the command line runs it
 * (a separate java process with the test class path).
 */
public class TestProject {

	public final Path dir;
	public String output;
	public int exitCode;

	public TestProject() throws IOException {
		dir = Files.createTempDirectory("amisdl");
		Files.createDirectories(dir.resolve("Build"));
	}

	/** A copy of the test project in src/test/resources/<name>. */
	public static TestProject of(String name) throws Exception {
		TestProject p = new TestProject();
		Path from = Paths.get(TestProject.class.getResource("/" + name).toURI());
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (Files.isRegularFile(f)) {
					Path to = p.dir.resolve(from.relativize(f).toString());
					Files.createDirectories(to.getParent());
					Files.copy(f, to);
				}
			}
		}
		return p;
	}

	/** Writes a file of the project, creating its folders. */
	public TestProject file(String name, String... lines) throws IOException {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		Files.write(p, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** An .ldl that lists the given SDLs. */
	public TestProject ldl(String name, String... sdls) throws IOException {
		return file(name, sdls);
	}

	public String path(String name) {
		return dir.resolve(name).toString();
	}

	public String read(String name) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
	}

	/** Asserts that a file of the project holds each of the given texts. */
	public void assertHas(String name, String... parts) throws IOException {
		String text = read(name);
		for (String part : parts)
			assertTrue(name + " lacks " + part + ":\n" + text, text.contains(part));
	}

	public boolean exists(String name) {
		return Files.exists(dir.resolve(name));
	}

	/** Runs java -cp <test class path> AMISDL with the input file and switches. */
	public TestProject run(String input, String... switches) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), AMISDL.class.getName(), path(input)));
		cmd.addAll(Arrays.asList(switches));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		exitCode = p.waitFor();
		return this;
	}

	/** Runs and asserts a zero exit code. */
	public TestProject runOk(String input, String... switches) throws Exception {
		run(input, switches);
		assertTrue("exit " + exitCode + ":\n" + output, exitCode == 0);
		return this;
	}

	/** Clears AMISDL's shared state between runs in this JVM. */
	public static void reset() {
		GlobalRegistry.getInstance().destroy();
		SDLLogger.destroy();
		ErrorHandler.destroy();
	}

	/** SDL text of a TOKEN with the given attribute lines. */
	public static String token(String... attributes) {
		return object("TOKEN", attributes);
	}

	public static String object(String kind, String... attributes) {
		StringBuilder b = new StringBuilder(kind).append('\n');
		for (String a : attributes)
			b.append('\t').append(a).append('\n');
		return b.append("End\n").toString();
	}

	public static String outReg(String name, String file) {
		return object("OUTPUTREGISTER", "Name = \"" + name + "\"", "Path = \"Build\"", "File = \"" + file + "\"");
	}
}
