package com.ibm.ram.ccmdb.dla.util;

import com.ibm.dl.utils.Base64Codec;
import com.ibm.ram.ccmdb.dla.RAMConstants;
import com.ibm.ram.ccmdb.dla.RAMDiscoveryLibraryAdapter;
import com.ibm.ram.ccmdb.dla.RAMDiscoveryLibraryException;
import com.ibm.ram.ccmdb.dla.log.RAMLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Static helpers for the adapter's properties file, the local host name and message text.
 * ENCODED_PROPERTIES comes from RAMConstants.
 */
public class Utilities implements RAMConstants {

	private static final String CLASS_NAME = Utilities.class.getName();

	private static Properties props = null;

	private static String propertiesFile = "RAM_DLA.config.properties";
	
	// Stores the disk path where the properties file resides
	private static String fullyQualifiedPropertyFileName = null;

	public static String getFullyQualifiedPropertyFileName() {
		return fullyQualifiedPropertyFileName;
	}

	/**
	 * Takes effect on the next load; properties already cached are not reloaded.
	 */
	public static void setPropertyFileName(String name) 
	{
		propertiesFile = name;
	}

	/**
	 * Replaces the cached set but leaves the stored file path unchanged.
	 */
	public static void setProperties(Properties p)
	{
		props = p;
	}

	/*********************************************************************************
	 * This method should return a singleton instance of the Properties object.
	 * However invoking this method with the parameter set to false (which is 
	 * the default call), only the singleton properties should be returned.
	 * @throws RAMDiscoveryLibraryException 
	 *********************************************************************************/
	public static Properties loadProperties() throws RAMDiscoveryLibraryException {
		return loadProperties(false);
	}

	/*********************************************************************************
	 * This method should return a singleton instance of the Properties object.
	 * However invoking this method with the parameter set to true should force the
	 * properties to be reloaded and the new singleton to be returned.
	 * @param reloadProps Set this parameter to true to force a reload of the properties
	 * @return The singleton instance of the properties
	 * @throws RAMDiscoveryLibraryException 
	 *********************************************************************************/
	public static Properties loadProperties(boolean reloadProps) 
	throws RAMDiscoveryLibraryException
	{
		// If the properties are not loaded OR reload flag set to true
		// then force a reload 
		if (props == null || reloadProps) {

			// Create the new singleton properties 
			props = new Properties();

			// Load the contents of the properties file 
			try { 
			
				String resourcePropertiesFile = propertiesFile;
				// A leading slash makes the lookup absolute from the classpath root rather than
				// relative to the package of RAMDiscoveryLibraryAdapter.
				if (!resourcePropertiesFile.startsWith("/")) {
					resourcePropertiesFile = "/" + resourcePropertiesFile;
				}
				// The path found here is later opened as a plain file, so the resource must sit on
				// disk rather than inside an archive; otherwise the open fails and is reported as
				// a loading error.
				URL url = RAMDiscoveryLibraryAdapter.class.getResource(resourcePropertiesFile);
				if (url == null) {
					int retCode = 1;
					// Create the properties to null again, since the read has
					// failed.
					props = null;
					Object[] params = { propertiesFile };
					throw new RAMDiscoveryLibraryException(null,
							"PROPERTIES_LOADING_EXCEPTION",
							"com.ibm.ram.ccmdb.dla.resources.RAMResources", params, retCode);
				}

				// set the disk path of the properties
				fullyQualifiedPropertyFileName = URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8");

				// attempt to load the properties from the specified file.
				FileInputStream iStream = new FileInputStream(fullyQualifiedPropertyFileName);
				try {
					props.load(iStream);
				} finally {
					iStream.close();
				}

				// be sure to trim any string values as they may contain spaces
				Iterator iter = props.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String currentValue = (String) entry.getValue();

					if ((key != null) && (currentValue != null)) {

						// we must not strip the trailing white space as the encoding
						// relies on the ability to decode the Base64 properties
						if ((key.endsWith(".encoded") == false)) {
							// Replacing the value of an existing key does not change the map's
							// structure, so the iteration continues. Keys ending in ".encoded"
							// keep their whitespace untouched.
							props.put(key, currentValue.trim());
						}

					}
				}
			} 
			catch(RAMDiscoveryLibraryException e) {
				// Rethrown as is so the generic handler below does not wrap it a second time.
				throw e;
			}
			catch(Exception e) 
			{ 
				int retCode = 1;
				// Create the properties to null again, since the read has failed.  
				props = null;	 	
				Object[] params = {propertiesFile};										
				throw new RAMDiscoveryLibraryException(e, "PROPERTIES_LOADING_EXCEPTION", "com.ibm.ram.ccmdb.dla.resources.RAMResources", params,retCode);				
			}	
		}

		return props;
	}

	/**
	 * Retrieves the fully qualified local host name, appending the default
	 * domain when the name has no domain
	 * 
	 * @param defaultDomain
	 *            The domain to append when the host name is unqualified
	 * @return The local host name
	 * @throws RAMDiscoveryLibraryException
	 *             Thrown when the local host could not be retrieved
	 */
	public static String getHostName(String defaultDomain) throws RAMDiscoveryLibraryException {

		String hostName = null;

		try {
			InetAddress address = InetAddress.getLocalHost();

			/*
			 * In this case we will attempt to get the fully qualified hostname
			 * and use the hostname in the event that we cannot find it
			 */
			hostName = address.getCanonicalHostName();
			String ipAddr = address.getHostAddress();
			// The canonical name counts as unqualified if it has no dot or if reverse lookup only
			// gave back the IP address.
			if (hostName.indexOf('.') == -1 || hostName.equals(ipAddr)) {
				/*
				 * No domain in the name so lets append the default domain
				 * 
				 * But first re-get the host name as it may not have the domain
				 */
				hostName = address.getHostName();
				// If the plain host name is also just the IP, it is returned without a domain. For
				// example, "host" with "example.com" or ".example.com" becomes "host.example.com".
				if (!hostName.equals(ipAddr)) {
					if (defaultDomain.startsWith(".")) {
						hostName += defaultDomain;
					} else {
						hostName += ("." + defaultDomain);
					}
				}

			}
		} catch (UnknownHostException e) {
			RAMLogger.getLogger().exception(CLASS_NAME, "getHostName()", e);
			int retCode = 1;
			Object[] params = { "Could not get local host" };
			throw new RAMDiscoveryLibraryException(e, "UNEXPECTED_ERROR", "com.ibm.ram.ccmdb.dla.resources.RAMResources",
					params, retCode);
		}

		return hostName;
	}

	/**
	 * Replaces substitution variables with specified parameter values
	 * 
	 * @param msgText
	 *            The string containing 0 or more substitution variables
	 * @param args
	 *            An array of String objects which contain the values to be used
	 *            in the substitution
	 * @return A copy of the msgText String with the substitution variables
	 *         replaced
	 */
	public static String formatText(String msgText, String[] args) {

		// MessageFormat replaces {0}, {1} and so on, and treats single quotes as escapes, so an
		// unpaired quote in msgText is dropped.
		return MessageFormat.format(msgText, args);
	}

	/**
	 * Encodes the plain passwords stored in the properties file. Each encoded
	 * password is written back as key="******" and key.encoded=encodedPassword.
	 * 
	 * The properties file is rewritten only if any password was encoded.
	 * 
	 * @param props
	 *            The properties whose passwords need to be encoded.
	 * @return The passed properties object, or the reloaded properties if the
	 *         file was rewritten
	 * @throws RAMDiscoveryLibraryException
	 *             Thrown when any error occurs during encoding of security
	 *             properties
	 */
	public static Properties encodeSecurityProperties(Properties props) throws RAMDiscoveryLibraryException {

		// keep the flag whether any property is updated or not
		boolean propsChange = false;

		// new properties which needs to be returned
		Properties newProps = props;

		// Writes back to the Properties file only if encoding of password is
		// done.
		try {
			HashSet propSet = new HashSet();

			// create the conditioned property set
			for (int i = 0; i < ENCODED_PROPERTIES.length; i++) {
				propSet.add(ENCODED_PROPERTIES[i]);
			}

			// The path is only set by loadProperties, so that must have run first; otherwise
			// opening the file fails and is reported as an encoding error.
			FileReader fileReader = new FileReader(fullyQualifiedPropertyFileName);
			BufferedReader bufReader = new BufferedReader(fileReader);
			String line = bufReader.readLine();
			StringBuffer sb = new StringBuffer();

			String lineSep = System.getProperty("line.separator");
			while (line != null) {

				String trimmedLine = line.trim(); 

				line += lineSep; // add new line at the end of the line read.

				// Blank and comment lines are kept verbatim.
				if (trimmedLine.equals("") || trimmedLine.startsWith("#")) {
					sb.append(line);
				} else {

					// split drops trailing empty strings, so "key=" yields one part; the check
					// below lets it through because it ends with '='.
					String[] parts = trimmedLine.split("=");

					// Any line which does not have exactly 2 elements is
					// checked before writing to the output
					if (parts.length < 2 && !trimmedLine.trim().endsWith("=")) {
						// no value
						sb.append(line);
					} else {

						String key = parts[0].trim();

						// check for properties to be conditioned
						if (propSet.contains(key)) {
							int firstEquals = trimmedLine.indexOf("=");

							// the property is only conditioned when a value
							// can follow the '=' sign
							if (firstEquals != trimmedLine.length()) {

								// The value is everything after the first '=', so a value that
								// contains '=' stays whole.
								String value = trimmedLine.substring(firstEquals + 1).trim();

								// if the property has already been conditioned - do nothing 
								if (value.equals("******")) {
									// A masked value is left as it is, so running this again does
									// not encode the mask.
									sb.append(line);
								}
								// otherwise, encode the non-conditioned password
								else {
									// The clear value is replaced by the mask, and its Base64 form
									// goes on a new ".encoded" line directly after it.
									String encValue = new String(Base64Codec.encode(value));
									value = "******";
									String newLine = key + "=" + value + lineSep;
									sb.append(newLine);

									// add the new line for the encoded key
									String encKey = key + ".encoded";
									newLine = encKey + "=" + encValue + lineSep;
									sb.append(newLine);

									// only change the properties if we have encoded
									// a password
									propsChange = true;
								}
							}
						}
						// if the key has the suffix then we have a valid generated
						// property for a conditioned password
						else if (key.endsWith(".encoded")) {

							// obtain the base property name
							String baseKey = key.substring(0, key.lastIndexOf("."));
							// This checks the properties passed in, not the file. A ".encoded"
							// line is kept only if its base key is already masked. Stale lines are
							// dropped, so a password encoded in this pass does not end up with two
							// ".encoded" entries.
							String baseValue = props.getProperty(baseKey);

							// check the applicability of the generated property
							if (baseValue != null && baseValue.trim().equals("******")) {
								// now just copy it across
								sb.append(line);
							}
						}

						// non-conditioned properties are simply copied across
						else {
							sb.append(line);
						}
					}
				}
				line = bufReader.readLine();
			}
			bufReader.close();
				
			// The file is rewritten only when something was encoded. The reload makes the returned
			// set carry the masked values and the new ".encoded" keys.
			if (propsChange) {
				FileWriter fw = new FileWriter(fullyQualifiedPropertyFileName);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(sb.toString());
				bw.close();
				newProps = loadProperties(true);
			}
			
		} catch (Exception e) {
			RAMLogger.getLogger().exception(CLASS_NAME, "encodeSecurityProperties(props)", e);
			int retCode = 1;
			Object[] params = { fullyQualifiedPropertyFileName };
			throw new RAMDiscoveryLibraryException(e, "PROPERTIES_ENCODING_EXCEPTION", "com.ibm.ram.ccmdb.dla.resources.RAMResources", params, retCode);
		}

		// return all the properties - new and old
		return newProps;
		
	}

}
