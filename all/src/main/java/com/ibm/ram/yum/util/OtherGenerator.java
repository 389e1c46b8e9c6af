/*
 * Builds the other.xml metadata as a JAXB object tree and writes it to a stream. The constructor
 * or setPackages records the package count as text. Each addRPMFileMetaData call appends one
 * package with its id key, name, version, release, architecture and changelog entries, all read
 * from an RPMReader's header. generate then hands the tree to the base class together with the
 * JAXB context package name.
 */
package com.ibm.ram.yum.util;

import com.ibm.ram.yum.other.jaxb.Changelog;
import com.ibm.ram.yum.other.jaxb.ObjectFactory;
import com.ibm.ram.yum.other.jaxb.Otherdata;
import com.ibm.ram.yum.other.jaxb.Package;
import com.ibm.ram.yum.other.jaxb.Version;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;

public class OtherGenerator extends BaseGenerator {

	private ObjectFactory factory = new ObjectFactory();

	/**
	 * other.xml generated with JAXB
	 */
	private Otherdata otherdata = factory.createOtherdata();

	public static final String FILE_NAME = "other.xml";

	public static final String GZ_FILE_NAME = "other.xml.gz";

	public static final String TYPE = "other";

	/**
	 * Constructor
	 * 
	 * @param count
	 */
	public OtherGenerator(int count) {
		// Stored as decimal text; later addRPMFileMetaData calls leave this count unchanged.
		this.otherdata.setPackages(String.valueOf(count));
	}

	/**
	 * @param rpmReader
	 * @param key
	 * @param filename
	 */
	public void addRPMFileMetaData(RPMReader rpmReader, String key, String filename) {
		Package pkg = createPackage(rpmReader, key, filename);

		this.otherdata.getPackage().add(pkg);
	}

	/**
	 * @param count
	 */
	public void setPackages(int count) {
		this.otherdata.setPackages(String.valueOf(count));
	}

	/**
	 * @param os
	 * @throws JAXBException
	 * @throws IOException
	 */
	public void generate(OutputStream os) throws JAXBException, IOException {
		generate("com.ibm.ram.yum.other.jaxb", os, this.otherdata);
	}

	/**
	 * @param rpmReader
	 * @param key
	 * @param filename
	 * @return pkg
	 */
	private Package createPackage(RPMReader rpmReader, String key, String filename) {
		Package pkg = factory.createPackage();

		String name = rpmReader.getHeader().getName();
		String ver = rpmReader.getHeader().getRPMVersion();
		String rel = rpmReader.getHeader().getRelease();
		String arch = rpmReader.getHeader().getArchitecture();

		// The caller's key becomes the package id, so entries stay tied to whatever key the caller
		// chose.
		pkg.setPkgid(key);
		pkg.setArch(arch);
		pkg.setName(name);

		Version version = factory.createVersion();
		version.setRel(rel);
		version.setVer(ver);

		pkg.setVersion(version);

		createChangeLog(pkg, rpmReader, factory);

		return pkg;
	}

	/**
	 * @param pkg
	 * @param rpmReader
	 * @param factory
	 */
	private void createChangeLog(Package pkg, RPMReader rpmReader, ObjectFactory factory) {
		String[] names = null;
		int[] times = null;
		String[] texts = null;

		names = rpmReader.getHeader().getChangeLogName();
		times = rpmReader.getHeader().getChangeLogTime();
		texts = rpmReader.getHeader().getChangeLogText();

		// The author names drive the loop, so a header without changelog names produces no
		// changelog entries.
		if (names != null) {
			for (int x = 0; x < names.length; x++) {
				Changelog log = factory.createChangelog();
				log.setAuthor(names[x]);
				// Dates and texts are matched to authors by index; with 3 names but only 2 times,
				// the third entry gets no date.
				if (x < times.length) {
					log.setDate(String.valueOf(times[x]));
				}
				if (x < texts.length) {
					log.setContent(texts[x]);
				}
				pkg.getChangelog().add(log);
			}
		}
	}

}
