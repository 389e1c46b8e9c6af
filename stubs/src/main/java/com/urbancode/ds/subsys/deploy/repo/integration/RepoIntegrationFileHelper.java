/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; stores the files of
 * an imported version in the server's file store, here the folder vfs/<component id>/<version>
 * under java.io.tmpdir (or the folder the system property vfs.root names).
 */
package com.urbancode.ds.subsys.deploy.repo.integration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public class RepoIntegrationFileHelper {

	private final boolean saveFileExecuteBits;

	public RepoIntegrationFileHelper(boolean saveFileExecuteBits) {
		this.saveFileExecuteBits = saveFileExecuteBits;
	}

	private static File getVersionFolder(UUID componentId, String version) {
		String root = System.getProperty("vfs.root", new File(System.getProperty("java.io.tmpdir"), "vfs").getPath()); //-NLS-1$ //-NLS-2$ //-NLS-3$
		return new File(new File(root, componentId.toString()), version);
	}

	public void addFilesToRepository(String version, File dir, Logger log, UUID componentId) throws IOException {
		final Path from = dir.toPath();
		final Path to = getVersionFolder(componentId, version).toPath();
		int count = 0;
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
					target.toFile().setExecutable(saveFileExecuteBits && p.toFile().canExecute());
					count++;
				}
			}
		}
		log.info(count + " files of version " + version + " stored in " + to); //-NLS-1$ //-NLS-2$
	}
}
