package com.ibm.ram.repository.dla;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;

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
		FtpClient fc = new FtpClient();

	    try {
	    	
		    fc.openServer(serverName);
		    fc.login(userid, password);
		    // Binary mode sends the bytes unchanged; FTP ASCII mode may rewrite line endings.
		    fc.binary();
		    // A null, empty or blank targetDir leaves the file in the login directory.
		    if(targetDir != null && targetDir.trim().length() > 0) {
		    	fc.cd(targetDir);
		    }
		    TelnetOutputStream os = fc.put(fileName);

		    InputStream in = new FileInputStream(file);
		    byte[] c = new byte[4096];
		    int read = 0;
		    // Only the count returned by each read is written, so the last partial chunk is not
		    // padded.
		    while ((read = in.read(c)) != -1) {
		        ((OutputStream) os).write(c, 0, read);
		    }
		    in.close();
		    ((OutputStream) os).close();
		    
		    fc.cd("/");
		    fc.closeServer();
		
		} finally {
			
			try {
				// Also runs after a normal close, so this check avoids closing twice. Errors are
				// only logged so they never hide an exception from the upload.
				if (fc != null && fc.serverIsOpen()) {
					fc.closeServer();
				}
			} catch (Throwable t) {
				logger.error(t.getMessage(),t);
			}
		}

	}
}
