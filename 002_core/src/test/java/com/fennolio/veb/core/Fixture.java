package com.fennolio.veb.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * A temporary copy of a test folder from src/test/resources, with the core in RoboVeB mode.
 */
public class Fixture {

	public final Path dir;

	public Fixture(String name) throws Exception {
		if (VeBLogger.getInstance().getIsIDE())
			VeBLogger.getInstance().setIsIDE(false);
		CoreUtils.roboVeb = true;
		dir = Files.createTempDirectory("veb");
		Path from = Paths.get(Fixture.class.getResource("/" + name).toURI());
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(to);
				else
					Files.copy(f, to);
			}
		}
	}

	/** The folder path with a trailing separator, as the core joins it. */
	public String path() {
		return dir + "/";
	}

	public String path(String name) {
		return dir.resolve(name).toString();
	}

	public String read(String name) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
	}

	public void write(String name, String text) throws IOException {
		Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
	}
}
