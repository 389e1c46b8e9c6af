package com.ibm.ram.repository.dla;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * 
 * This class provides functionality to upload a File via the standard FTP protocol.
 * 
 *
 */
public class FTP {
	
	private static Logger logger = Logger.getLogger(FTP.class);

	/**
	 * @param fileName			- Name of the file to be used on the FTP server
	 * @param file				- File to be copied
	 * @param serverName		- Name of the FTP server
	 * @param userid			- User ID used to access the server
	 * @param password			- Password for the UserID
	 * @param targetDir			- Directory in which to place file
	 * @throws Exception
	 */
	public void doFtp(String fileName, File file, String serverName, String userid, String password, String targetDir) throws Exception
	{
		// The JDK's ftp URL handler logs in, changes to the directory of the path and stores the
		// file; ";type=i" selects binary mode, so the bytes are sent unchanged.
		// A null, empty or blank targetDir leaves the file in the login directory.
		StringBuilder url = new StringBuilder("ftp://") //$NON-NLS-1$
				.append(URLEncoder.encode(userid, "UTF-8").replace("+", "%20")).append(':').append(URLEncoder.encode(password, "UTF-8").replace("+", "%20")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				.append('@').append(serverName).append('/');
		if(targetDir != null && targetDir.trim().length() > 0) {
			url.append(targetDir.trim()).append('/');
		}
		url.append(fileName).append(";type=i"); //$NON-NLS-1$
		URLConnection connection = new URL(url.toString()).openConnection();
		connection.setDoOutput(true);
		OutputStream os = connection.getOutputStream();
		try {
		InputStream in = new FileInputStream(file);
		try {
		    byte[] c = new byte[4096];
		    int read = 0;
		    // Only the count returned by each read is written, so the last partial chunk is not
		    // padded.
		    while ((read = in.read(c)) != -1) {
		        os.write(c, 0, read);
		    }
		    // Closing the stream ends the transfer and reports a refused upload.
		    os.close();
		} finally {
			in.close();
		}
		} finally {
			os.close();
		}

	}
}
