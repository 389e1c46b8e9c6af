/*
 * Parses an RPM package file into its lead, signature and header sections. All three are read in
 * that order from one DataInputStream, because each section's constructor begins where the
 * previous one stopped consuming bytes. Parsing runs lazily on the first getter call. Errors are
 * logged rather than thrown, so a getter can return null when reading failed. The stream stays
 * open after parsing until close is called. The main method prints section offsets and header
 * metadata for one file.
 */
package com.ibm.ram.yum.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Represents utilities that understand the RPM file format. 
 * The RPM metadata generator use these utilities for yum metadata creation.
 *
 */
public class RPMReader {

	private static final Logger logger = Logger.getLogger(RPMReader.class); 
	private File file = null; 
	private Lead lead = null; 
	private Signature signature = null;
	private Header header = null;
	/**
	 * Marks that parsing has been attempted; the getters check it so the file is parsed at most
	 * once.
	 */
	private boolean read = false;
	/**
	 * Kept as a field so that close can release the file after the getters have run.
	 */
	private DataInputStream dis = null; 
	
	public RPMReader(File file) {
		this.file = file;
	}
	
	/**
	 * Any failure leaves the sections not yet built as null, and the read flag stays false.
	 */
	public void read() {
		FileInputStream io = null;
		try {
			io = new FileInputStream(file);
			dis = new DataInputStream(io);
			// The order is required: the signature and header constructors read from the stream
			// position left by the section before them.
			lead = new Lead(dis);
			signature = new Signature(dis);
			header = new Header(dis);
			read = true;
		}
		catch(IOException e) {
			logger.error(e.getMessage(), e);
		}
		catch(Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	public Lead getLead() {
		if(!read) {
			read();
			// This is set even when read logged a failure, so later getters return the same null
			// fields instead of retrying the parse.
			read = true;
		}
		return lead;
	}
	
	public Signature getSignature() {
		if(!read) {
			read();
			read = true;
		}
		return signature;
	}
	
	public Header getHeader() {
		if(!read) {
			read();
			read = true;
		}
		return header;
	}
	
	/**
	 * This does nothing if the file was never read, since dis is only created inside read.
	 */
	public void close() {
		if(dis != null) {
			try {
				dis.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
	
	public static void main(String args[]) {
		RPMReader reader = null;
		try {
			// Exactly one argument, the path of the RPM file, is accepted; any other count prints
			// usage and returns.
			if(args.length != 1) {
				System.out.println("Specify full path name");
				return;
			}
			File f = new File(args[0]);	
			reader = new RPMReader(f);
			reader.getSignature().getArchiveSize();
			Header rpmHeader = reader.getHeader();
			
			long leadSize = reader.getLead().getSize();
			long sigSize = reader.getSignature().getSize();
			// The header offset adds 16 to the lead and signature sizes. For example, a lead size
			// of 96 and a signature size of 184 give 16+184+96 = 296.
			long start = 16+sigSize+leadSize;
			
			System.out.println("Header Start="+start);
			// The header end is its start plus the size reported by the header; with a start of
			// 296 and a header size of 1000, this prints 1296.
			long end = start+reader.getHeader().getSize();
			System.out.println("Header end="+end);
			System.out.println("Name="+rpmHeader.getName());
			System.out.println("Version="+rpmHeader.getRPMVersion());
			System.out.println("Release="+rpmHeader.getRelease());
			System.out.println("Architecture="+rpmHeader.getArchitecture());
			System.out.println("Summary="+rpmHeader.getSummary());
			System.out.println("Packager="+rpmHeader.getPackager());
			System.out.println("Description="+rpmHeader.getDescription());
			System.out.println("URL="+rpmHeader.getURL());
			System.out.println("BuildTime="+rpmHeader.getBuildTime());
			System.out.println("Installed Size= "+rpmHeader.getInstalledSize());
			System.out.println("Copyright="+rpmHeader.getCopyRight());
			System.out.println("Vendor="+rpmHeader.getVendor());
			System.out.println("Group="+rpmHeader.getGroup());
			System.out.println("SourceRPM="+rpmHeader.getSourceRPM());
			System.out.println("BuildHost="+rpmHeader.getBuildHost());
			String provides[] = rpmHeader.getProvides();
			System.out.println("Provides="+Arrays.toString(provides));
			int provideFlags[] = rpmHeader.getProvideFlags();
			System.out.println("Provide flags="+Arrays.toString(provideFlags));
			String provideVersions[] = rpmHeader.getProvideVersion();
			System.out.println("Provide Versions="+Arrays.toString(provideVersions));
			System.out.println("Obsoletes"+Arrays.toString(rpmHeader.getObsoletes()));
			System.out.println("Obsolete flags="+Arrays.toString(rpmHeader.getObsoleteFlags()));
			System.out.println("Obsolete Versions="+Arrays.toString(rpmHeader.getObsoleteVersion()));
			System.out.println("Requires"+Arrays.toString(rpmHeader.getRequires()));
			System.out.println("Requires flags="+Arrays.toString(rpmHeader.getRequireFlags()));
			System.out.println("Requires Versions="+Arrays.toString(rpmHeader.getRequireVersion()));
			System.out.println("ChangeLog Name"+Arrays.toString(rpmHeader.getChangeLogName()));
			System.out.println("ChangeLog time="+Arrays.toString(rpmHeader.getChangeLogTime()));
			System.out.println("ChangeLog text="+Arrays.toString(rpmHeader.getChangeLogText()));
			System.out.println("File lists="+Arrays.toString(rpmHeader.getFileList()));
			System.out.println("Primary Files="+ Arrays.toString(rpmHeader.getPrimaryFiles()));
			System.out.println();
		}
		catch(Exception e) {
			e.getLocalizedMessage();
			logger.error(e.getMessage(), e);
		}
		finally {
			// The reader is still null when the argument check returned early, so close only runs
			// for a constructed reader.
			if(reader != null) {
				reader.close();
			}
		}
	}
}
