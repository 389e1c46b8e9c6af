package com.ibm.ram.repository.jobs.server;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Utility methods shared by the remote worker processes
 *
 *
 */
public class Utilities {
	private static final Logger logger =  Logger.getLogger(Utilities.class);
	/**
	 * Check to see if the server OS is unix or windows
	 * 
	 * @return true if server OS is unix
	 */
	public static boolean isUnix(){
		// Any name not starting with "Windows", including a missing os.name, counts as unix.
		String osName =  System.getProperty("os.name"); //$NON-NLS-1$
		if(osName != null && osName.startsWith("Windows"))  //$NON-NLS-1$
			return false;
		return true;
	}
	
	/**
	 * For the specified filepath, make sure it is a valid filepath for the server OS.
	 * If it is a resource, try to resolve it to a filepath
	 * 
	 * @param filepath
	 * @param unix
	 * @param resource
	 * @param urlEncode true if the filepath needs to be url encoded
	 * @param convertToUnix True if you want to convert the filepath to a unix type filepath. False if you want it converted to a windows type filepath. Can be null to leave the filepath alone.
	 * 
	 * @return valid filepath
	 */
	public static String filePathHandler(String filepath, boolean unix, boolean resource, boolean urlEncode, Boolean convertToUnix){
		if(filepath != null){
			if(resource){
				if(filepath.startsWith("file:")){ //$NON-NLS-1$
					// Drops the 5-character "file:" prefix.
					filepath = filepath.substring(5);
				}
				// On Windows, "/C:/x" becomes "C:/x"; a leading "//" is left intact.
				if(!unix && filepath.length() > 1 && filepath.charAt(0) == '/' && filepath.charAt(1) != '/'){
					filepath = filepath.substring(1);
				}
				try {
					// On a decode failure, the undecoded path is kept and processing continues.
					filepath = RAMURLDecoder.decode(filepath);
				} catch (Exception e) {
					logger.error("Error decoding command: " + filepath, e); //$NON-NLS-1$
				}
			}
			// Conversion runs after decoding, so decoded separators are converted too. A null
			// value leaves separators unchanged.
			if(convertToUnix != null){
				if(convertToUnix){
					filepath = filepath.replace('\\','/');
				}
				else{
					filepath = filepath.replace('/', '\\');
				}
			}
			if(urlEncode){
				filepath = RAMURLEncoder.encode(filepath);
			}
		}
		return filepath;
	}

	/**
	 * Set the levels of logging based on the specified string
	 * @param logLevels
	 */
	public static void setLoggingLevels(String logLevels) {
		if (logLevels != null){
			// Expects name:level pairs, e.g. "com.ibm.ram:DEBUG:org.apache:WARN".
			String[] levels = logLevels.split(":"); //$NON-NLS-1$
			for (int i = 0; i + 1 < levels.length; i += 2) {
				Logger logger = Logger.getLogger(levels[i]);
				if (logger != null) {
					String levelName = levels[i + 1];
					// The literal "null" clears the level, so the logger inherits its parent's
					// level.
					if (!"null".equals(levelName)){ //$NON-NLS-1$
						// Unknown level names yield null and leave the logger unchanged.
						Level level = Level.toLevel(levelName, null);
						if (level != null) {
							logger.setLevel(level);
						}
					}
					else{
						logger.setLevel(null);
					}
				}
			}
		}
	}
}
