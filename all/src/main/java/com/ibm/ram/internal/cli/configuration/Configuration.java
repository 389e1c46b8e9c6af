/*
 * Loads, edits, checks and saves the connection settings (url, user, password, community) kept in
 * a properties file. Each constructor fixes the file path and reads it at once, and the setters
 * change only the in-memory Properties until write stores them. validate reports an empty file or
 * a missing url, user or password as Eclipse status objects. write likewise reports success or
 * failure as a status instead of throwing.
 */
package com.ibm.ram.internal.cli.configuration;

import com.ibm.ram.internal.cli.bundles.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class Configuration {
	
	public static final String URL = "url";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String COMMUNITY = "community";
	
	public static final String RAM_CONFIGURATION_NAME = "ramconfig.properties";
	/**
	 * Starts with the platform separator, so it can be appended straight after the home directory
	 * path.
	 */
	public static final String RAM_CONFIGURATION_DIRECTORY = File.separatorChar + ".ram";
	private String configFileName;
	private Properties properties;
	public Configuration()
	{
		properties = new Properties();
		// Default constructor
		configFileName = Configuration.getDefaultFileName(
				RAM_CONFIGURATION_NAME);
		read();
	}
	
	public Configuration(String configFileName)
	{	
		properties = new Properties();
		this.configFileName = configFileName;
		read();
	}
	
	/**
	 * Properties.load adds to the existing set, so calling read again merges the file over the
	 * current values rather than replacing them.
	 */
	public void read() {
		InputStream is = null;
		
		try {
			
			/*
			 * Abort if 
			 * - configFileName denotes a directory
			 * - configFile doesn't exist
			 * - configFile exists, but its not readable
			 * - there's another, unforeseen reason in which the configFile
			 *   cannot be read (like a security manager preventing the read)
			 */
			File configFile = new File(configFileName);
			// A missing, unreadable or directory path leaves the properties untouched without any
			// error; other exceptions are printed and not rethrown.
			if (configFile.isFile() && configFile.exists() && configFile.canRead()) {
				is = new FileInputStream(configFile); 
			}
			
			if (is != null) {
				properties.load(is);	
			}
		} catch(Exception e) {	
			e.printStackTrace();
		} finally {
			if (is!= null) {
				try {
					is.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public IStatus write() {
		IStatus status = null;
		File configFile = new File(configFileName);
		OutputStream os = null;
		try {
			File parentFile = configFile.getParentFile();
			if (parentFile != null) {
				parentFile.mkdirs();
			}
			// createNewFile does nothing when the file already exists. Permissions are narrowed
			// before the properties are written, so the stored password lands in an owner-only
			// file where the file system supports it.
			configFile.createNewFile();
			restrictToOwner(configFile);
			os = new FileOutputStream(configFile);
			properties.store(os, null);
			String message = MessageFormat.format(Messages.getString("Configuration.2"), //$NON-NLS-1$
					configFile.getAbsolutePath());
			status = new Status(IStatus.OK, this.getClass().getName(),
					message);
		} catch (Exception e) {
			// On any failure the result is an ERROR MultiStatus holding the message that names the
			// file plus the exception's own message.
			Status[] allStatus = new Status[2];
			String message = MessageFormat.format(
					Messages.getString("Configuration.1"), configFile //$NON-NLS-1$
					.getAbsolutePath());
			allStatus[0] = new Status(IStatus.ERROR, this.getClass().getName(),
					message);
			allStatus[1] = new Status(IStatus.ERROR, this.getClass().getName(),
					e.getLocalizedMessage());
			status = new MultiStatus(this.getClass().getName(),
					IStatus.ERROR, allStatus, message, e.getCause());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}
	
	/**
	 * Limits read and write access of the given file to its owner, where
	 * the file system supports it.
	 */
	private static void restrictToOwner(File file) {
		// Clearing a permission for everyone and then granting it to the owner alone leaves only
		// the owner's bit set. For example, a file readable by all ends up readable only by its
		// owner.
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
	}
	
	/**
	 * Returns a status object; if this status object has an error
	 * status code, validation errors were found.
	 * 
	 * If success, the method returns an "OK" status with an empty message
	 */
	public Status validate()
	{
		Status errorStatus = null;
		Status status = null;
		if (properties.isEmpty()) {
			errorStatus = new Status(IStatus.ERROR,this.getClass().getName(), Messages.getString("Configuration.3"));
		} else {
			// Names of missing keys are joined with spaces. With url and password missing the text
			// is "url password"; with only user missing it is " user", with a leading space.
			StringBuffer missingProperty = new StringBuffer();
			if (!(properties.containsKey(Configuration.URL))) {
				missingProperty.append(Configuration.URL);
			}
			if (!(properties.containsKey(Configuration.USER))) {
				missingProperty.append(" " + Configuration.USER); //$NON-NLS-1$
			}
			if (!(properties.containsKey(Configuration.PASSWORD))) {
				missingProperty.append(" " + Configuration.PASSWORD); //$NON-NLS-1$
			} 
			if (missingProperty.length() > 0) {
				String message= MessageFormat.format(
						Messages.getString("Configuration.4") //$NON-NLS-1$
						, missingProperty.toString());
				errorStatus = new Status(IStatus.ERROR,this.getClass().getName(), message);
			} 
		}		
		if (errorStatus != null) 
		{
			// Errors are wrapped together with an OK child that names the config file, so the
			// report says which file was checked before giving the error itself.
			status = new MultiStatus(getClass().getName(), IStatus.ERROR, null, null);
			String message = MessageFormat.format(Messages.getString("Configuration.5"), configFileName);
			((MultiStatus) status).add(new Status(IStatus.OK, getClass()
					.getName(), message));
			((MultiStatus) status).add(errorStatus);
		} else {
			status = new Status(IStatus.OK, this.getClass().getName(),
					""); //$NON-NLS-1$
		}
		
		return status;
	}
	
	public String getUrl()
	{
		return properties.getProperty(Configuration.URL);
	}
	public String getUser()
	{
		return properties.getProperty(Configuration.USER);
	}
	public String getPassword()
	{
		return properties.getProperty(Configuration.PASSWORD);
	}
	public String getCommunity()
	{
		return properties.getProperty(Configuration.COMMUNITY);
	}
	
	public void setUrl(String url)
	{
		 properties.setProperty(Configuration.URL,url);
	}
	
	public void setUser(String user)
	{
		 properties.setProperty(Configuration.USER,user);
	}
	
	public void setPassword(String password)
	{
		 properties.setProperty(Configuration.PASSWORD,password);
	}
	
	public void setCommunity(String community)
	{
		 properties.setProperty(Configuration.COMMUNITY,community);
	}
	
	public static String getDefaultFileName(String fileName)
	{
		// For example, with home /home/u and name ramconfig.properties on a Unix-like system, the
		// result is /home/u/.ram/ramconfig.properties.
		return (System.getProperty("user.home") + RAM_CONFIGURATION_DIRECTORY + File.separator + fileName);
	}

	
	public String getConfigFileName()
	{
		return configFileName;
	}
	
	/**
	 * The password is left out of this text.
	 */
	public String toString()
	{
		return (Configuration.URL + "=" + getUrl() + "\n" + Configuration.USER + "=" + getUser() + "\n" + Configuration.COMMUNITY +
		     "=" + getCommunity());	
	
	}
	
}
