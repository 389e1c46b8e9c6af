/*
 * Builds the filelists XML document for a set of packages. Each addRPMFileMetaData call reads
 * name, version, release, architecture and file paths from an RPMReader's header and appends one
 * package entry. generate then marshals the accumulated Filelists object to the stream. The
 * declared package count is set on its own, through the constructor or setPackages, apart from the
 * entries actually added.
 */
package com.ibm.ram.yum.util;

import com.ibm.ram.yum.filelists.jaxb.File;
import com.ibm.ram.yum.filelists.jaxb.Filelists;
import com.ibm.ram.yum.filelists.jaxb.ObjectFactory;
import com.ibm.ram.yum.filelists.jaxb.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

public class FileListGenerator extends BaseGenerator {

	private ObjectFactory factory = new ObjectFactory();
	private Filelists filelists = factory.createFilelists();
	public static final String FILE_NAME = "filelists.xml";
	public static final String TYPE = "filelists";
	public static final String GZ_FILE_NAME = "filelists.xml.gz";

	public FileListGenerator(int count) {
		this.filelists.setPackages(String.valueOf(count));
	}

	public void setPackages(int count) {
		filelists.setPackages(String.valueOf(count));
	}

	public void addRPMFileMetaData(RPMReader rpmReader, String key,
			String filename) {
		com.ibm.ram.yum.filelists.jaxb.Package pkg = createPackage(rpmReader,
				key, filename);
		filelists.getPackage().add(pkg);
	}

	/**
	 * BaseGenerator.generate closes os after writing.
	 */
	public void generate(OutputStream os) throws JAXBException, IOException {
		generate("com.ibm.ram.yum.filelists.jaxb", os, filelists);
	}

	private com.ibm.ram.yum.filelists.jaxb.Package createPackage(
			RPMReader rpmReader, String key, String filename) {
		com.ibm.ram.yum.filelists.jaxb.Package pkg = factory.createPackage();

		String name = rpmReader.getHeader().getName();
		String ver = rpmReader.getHeader().getRPMVersion();
		String rel = rpmReader.getHeader().getRelease();
		String arch = rpmReader.getHeader().getArchitecture();

		// key is stored as the package id.
		pkg.setPkgid(key);
		pkg.setArch(arch);
		pkg.setName(name);
		Version version = factory.createVersion();
		version.setRel(rel);
		version.setVer(ver);
		pkg.setVersion(version);

		createFileList(pkg, rpmReader, this.factory);

		return pkg;
	}

	private void createFileList(
			com.ibm.ram.yum.filelists.jaxb.Package pkg, RPMReader rpmReader,
			ObjectFactory factory) {
		String[] filenames = rpmReader.getHeader().getFileList();
		if (filenames != null) {
			/* Filter Directory */
			List<String> filelist = new ArrayList<String>();
			// A path counts as a directory only when another listed path lies beneath it; a
			// directory with nothing listed under it stays a plain file. The appended slash keeps
			// "/usr/bin" from matching "/usr/binx".
			List<String> dirList = new ArrayList<String>();
			for (String file : filenames) {
				String sFile = file + "/";
				boolean processed = false;
				for (String s : filelist) {
					// A kept path lies below file, so file is a directory: it goes to dirList and
					// is not kept as a plain file.
					if (s.startsWith(sFile)) {
						dirList.add(file);
						processed = true;
						break;
					} else {
						String appends = s + "/";
						// file lies below the kept path s, so s moves to dirList while file is
						// still added as a plain file. The loop breaks right after the removal, so
						// iteration never continues over the changed list. For example,
						// ["/usr/bin", "/usr/bin/ls"] gives the file "/usr/bin/ls" and the dir
						// "/usr/bin".
						if (sFile.startsWith(appends)) {
							dirList.add(s);
							filelist.remove(s);
							break;
						}

					}
				}
				if (!processed) {
					filelist.add(file);
				}
			}
			for (String file : filelist) {
				File f = factory.createFile();
				f.setContent(file);
				pkg.getFile().add(f);

			}
			// Directories are written after all plain files, each with type "dir".
			for (String file : dirList) {
				File f = factory.createFile();
				f.setContent(file);
				f.setType("dir");
				pkg.getFile().add(f);
			}

		}

	}
}
