/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; file helpers.
 */
package com.urbancode.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

public class IO {

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static void delete(File file) throws IOException {
		if (!file.exists()) {
			return;
		}
		try (Stream<java.nio.file.Path> paths = Files.walk(file.toPath())) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}

	public static void mkdirs(File dir) throws IOException {
		Files.createDirectories(dir.toPath());
	}
}
