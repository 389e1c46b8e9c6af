package com.ibm.ram.yum.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

public class YumUtils {
	
	public static final String FILES_PATH=".com.ibm.ram.data/.transient/rpm";
	public static final String DEFAULT_VERSION="0.0";
	public static final String RPM_PACKAGE_ASSET_TYPE="RPM Package";
	public static final String CAPABILITY_ASSET_TYPE="RPM Capability";
	public static final String RELATION="Capability";
	public static final String REQUIRES="Matching Required Capabilities";
	public static final String RPM_PACKAGE_ASSET_TYPR_URL="classif/assetTypesSchema.xmi#rpm_package";
	
	/** A logical OR of this value and the flag indicates that the depend is a pre-requisite **/
	public static final int _PREREQ = (1 << 6);

	
	/**
	 * Calculate the SHA of an input stream
	 * 
	 * @param is an input stream
	 * @return the checksum
	 * @throws Exception
	 */
	public static String checkSum(InputStream is) throws Exception {
		// In the JDK, "SHA" names SHA-1, which gives a 20-byte digest and 40 hex characters.
		MessageDigest md = MessageDigest.getInstance("SHA");
		StringBuilder builder = new StringBuilder();

		int read = 0;
		try {
			byte[] bytes = new byte[1024];
			while ((read = is.read(bytes)) != -1) {
				md.update(bytes, 0, read);
			}

			byte[] data = md.digest();
			for (Byte b : data) {
				// Adding 0x100 forces three hex digits, and substring(1) keeps two with a leading
				// zero: 0x0a becomes "10a", then "0a".
				builder.append(Integer.toString((b & 0xff) + 0x100, 16)
						.substring(1));
			}
		} finally {
			// The stream is closed even on failure, so callers must not reuse it.
			is.close();
		}
	
		return builder.toString();

	}
	
	/**
	 * Gzips inputFile into gzipFile, overwriting it. Errors are printed, not thrown, so callers
	 * cannot detect failure.
	 */
	public static void createZip(String inputFile, String gzipFile) {
		try {
			// Open the file
			File file = new File(inputFile);
			FileInputStream fis = new FileInputStream(file);
			try {
				// Open the archive
				FileOutputStream fos = new FileOutputStream(new File(gzipFile));
				try {
					GZIPOutputStream gos = new GZIPOutputStream(fos);
					
					byte[] buffer = new byte[1024];
					int read = 0;
					
					// Write data to the archive
					while( (read =  fis.read(buffer)) != -1) {
					    gos.write(buffer, 0, read);
					}
					// Closing the gzip stream writes the trailer, which must happen before the archive is
					// read.
					gos.close();
				} finally {
					fos.close();
				}
			} finally {
				fis.close();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
