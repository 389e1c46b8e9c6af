/*
 * Builds the repository index that describes the other, filelists and primary metadata files in
 * genDirectory. For each file it records checksums, location and timestamp, then marshals the
 * index through the inherited generate method. Both the plain file and its gzip form must already
 * exist there, because createData opens each one. A missing file raises FileNotFoundException out
 * of generate.
 */
package com.ibm.ram.yum.util;

import com.ibm.ram.yum.repomd.jaxb.Checksum;
import com.ibm.ram.yum.repomd.jaxb.Data;
import com.ibm.ram.yum.repomd.jaxb.Location;
import com.ibm.ram.yum.repomd.jaxb.ObjectFactory;
import com.ibm.ram.yum.repomd.jaxb.OpenChecksum;
import com.ibm.ram.yum.repomd.jaxb.Repomd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class RepomdGenerator extends BaseGenerator {

	public static final String FILE_NAME="repomd.xml";
	
	private String genDirectory;
	
	public RepomdGenerator(String genDirectory) {
		this.genDirectory = genDirectory;
	}
	
	public void generate(OutputStream os) throws Exception {
		
		ObjectFactory factory = new ObjectFactory();
		Repomd repomd = factory.createRepomd();
		
		// The entries appear in the output in the order they are added here.
		repomd.getData().add(createData(factory,"other.xml","other.xml.gz","other"));
		repomd.getData().add(createData(factory,"filelists.xml","filelists.xml.gz","filelists"));
		repomd.getData().add(createData(factory,"primary.xml","primary.xml.gz","primary"));
		
		generate("com.ibm.ram.yum.repomd.jaxb",os,repomd);
	}
	
	private Data createData(ObjectFactory factory,String filename,String filenameGZ,String type) throws FileNotFoundException, Exception{
		
		File file = new File(genDirectory,filename);
		File filegz = new File(genDirectory,filenameGZ);
		
		Data data = factory.createData();
		Checksum checksum = factory.createChecksum();
		// The checksum covers the compressed file, which is the one the location points to;
		// checkSum closes the stream it is given.
		checksum.setContent(YumUtils.checkSum(new FileInputStream(filegz)));
		checksum.setType("sha");
		data.setChecksum(checksum);
		OpenChecksum openchecksum = factory.createOpenChecksum();
		// The open checksum covers the uncompressed file.
		openchecksum.setContent(YumUtils.checkSum(new FileInputStream(file)));
		openchecksum.setType("sha");
		data.setOpenChecksum(openchecksum);
		Location location = factory.createLocation();
		// The href is given relative to the repository root, so it is prefixed with the repodata
		// directory.
		location.setHref("repodata/" + filenameGZ);
		data.setLocation(location);
		// lastModified gives milliseconds, and dividing by 1000 turns that into seconds, for
		// example 1234567890123 becomes "1234567890".
		data.setTimestamp(String.valueOf(filegz.lastModified()/1000));
		data.setType(type);
		return data;
	}
}
