package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Load a properties file that correspond to the node language_country_variant
 * of the asset
 */
public class PropertiesLoader {

	private static final Logger logger = Logger.getLogger(PropertiesLoader.class);

	public static final String SEPARATOR = "/"; //$NON-NLS-1$
	public static final String NL_FOLDER = "/nl"; //$NON-NLS-1$
	public static final String NL_FOLDER_PATH = ".com.ibm.ram.data/nl"; //$NON-NLS-1$

	public static final String ASSET_NAME = "asset"; //$NON-NLS-1$    
	public static final String PROPERTIES_EXT = ".properties"; //$NON-NLS-1$

	public static final String UNDER_SCORE = "_"; //$NON-NLS-1$
	public static final String DOT = "."; //$NON-NLS-1$

	protected ManifestAccessor accessor;
	protected String storageURI;
	protected Locale locale;

	/**
	 * Constructor of PropertiesLoader.
	 * 
	 * @param storageURI
	 * @param accessor
	 * @param locale
	 */
	public PropertiesLoader(String storageURI, ManifestAccessor accessor, Locale locale) {
		this.storageURI = storageURI;
		this.accessor = accessor;
		this.locale = locale;
	}

	/**
	 * Get Properties file which matches the locale.
	 * 1. Try to find the properties file with variant
	 * 2. If it does not find, try to find the properties file without the variant
	 * 3. If still does not find, return null
	 * 
	 * @return Properties
	 */
	public Properties getPropertiesFile() {
		Properties props = null;
		// Looks for the full locale name first, then falls back to the language-only name.
		Artifact artifact = hasNLFiles();
		if (artifact != null){
			InputStreamInformation streamInfo = null;
			StorageAccess storage = new StorageAccess();
			try {
				//Do not close artifact stream.  inputStreamInfo.getIs().close() will close the stream
				streamInfo = storage.downloadArtifact(new URI(storageURI), getNLFolderPath(), artifact.getName(), false);
			} catch (IOException e) {
				logger.error("Error getting Properties stream", e);
			} catch (URISyntaxException e) {
				logger.error("Error getting Properties stream", e);
			}
			if (streamInfo != null){
				InputStream is = streamInfo.getIs();
				try {
					props = new Properties();
					
					//get charset of properties file, and read from the file using it.
					String charset = accessor.getLabel(artifact);
					if (UtilitiesCommon.isEmptyString(charset)){
						charset =  "UTF-8";
					}
					Charset propertyCharset;
					// Unknown charsets fall back to UTF-8. A malformed name throws
					// IllegalCharsetNameException, an IllegalArgumentException, which is caught
					// below and makes the method return null.
					try {
						propertyCharset = Charset.forName(charset);
					} catch (UnsupportedCharsetException e) {
						propertyCharset = Charset.forName("UTF-8");
					}				
					props.load(new InputStreamReader(streamInfo.getIs(), propertyCharset));
					return props;
				} catch (IllegalArgumentException e) {
					logger.info("Error loading Properties", e);
				} catch (IOException e) {
					logger.error("Error loading Properties", e);
				} finally {
					// Runs on success and failure alike, so the downloaded stream is always
					// closed.
					if (is != null){
						try {
							is.close();
						} catch (IOException e) {
							logger.error("Error closing stream", e);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds the full locale file name. For example, fr_CA_X gives asset_fr_CA_X.properties and
	 * en_US gives asset_en_US.properties.
	 */
	private String getFileName() {
		String language = locale.getLanguage();		
		String variant = locale.getVariant();
		String country = locale.getCountry();
		StringBuilder fileName = new StringBuilder(new StringBuilder(ASSET_NAME).append(UNDER_SCORE).append(language).toString());
		if ((country != null) && (country.length() > 0)){
			fileName.append(new StringBuilder(UNDER_SCORE).append(country).toString());		
		}
		if ((variant != null) && (variant.length() > 0)){
			fileName.append(new StringBuilder(UNDER_SCORE).append(variant).toString());
		}
		fileName.append(PROPERTIES_EXT);

		return fileName.toString();		
	}

	/**
	 * Drops both country and variant, so fr_CA_X gives asset_fr.properties. asset_fr_CA.properties
	 * is never tried for a locale with a variant.
	 */
	private String getFileNameWithoutVariant() {
		String language = locale.getLanguage();		
		StringBuilder fileName = new StringBuilder(new StringBuilder(ASSET_NAME).append(UNDER_SCORE).append(language).toString());
		fileName.append(PROPERTIES_EXT);
		return fileName.toString();		
	}

	private Artifact hasNLFiles() {
		if (accessor != null){
			Artifact artifact = null;
			Artifact nlArtifact;
			List<Artifact> list = null;
			nlArtifact = getNLFolder(accessor);
			if (nlArtifact != null){
				list = nlArtifact.getArtifact();
				String fileName = getFileName();
				artifact = findNLFile(list, fileName);
				if (artifact == null){
					//if the file does not exist, then try to get the properties without variant
					fileName = getFileNameWithoutVariant();
					artifact = findNLFile(list, fileName);
				}
			}
			return artifact;
		}
		return null;
	}

	/**
	 * Folders are skipped. Names must match exactly, case included, and the first match wins.
	 */
	private Artifact findNLFile(List<Artifact> list, String fileName) {
		for (Iterator<Artifact> iterator = list.iterator(); iterator.hasNext();) {
			Artifact artifact = iterator.next();
			if (!ManifestAccessor.isFolder(artifact)){
				if (artifact.getName().equals(fileName)){
					return artifact;
				}
			}
		}
		return null;
	}

    
    /**
     * this method will return the artifact Nl folder 
     * @param manifestAccessor
     * @return Artifact
     */
    public static Artifact getNLFolder(ManifestAccessor manifestAccessor) {
        String oldProfilePath = getNLFolderPath();
            Artifact profileFolder = getArtifactFolder(manifestAccessor, oldProfilePath);
            return profileFolder;
    }
    
    /**
     * Gets the folder artifact located at the given path.
     * The last path segment is the folder name, the rest is its parent folder.
     * 
     * @param manifestAccessor
     * @param parentPath
     * @return the folder artifact, or null if not found
     */
    private static Artifact getArtifactFolder(ManifestAccessor manifestAccessor, String parentPath) {
        
        Artifact profileFolder = null;
        
        if (parentPath != null && !parentPath.equals(SEPARATOR)) {
            
            int indexTwo = parentPath.lastIndexOf(SEPARATOR);
            
            if (indexTwo != -1) {
                String artifactName = parentPath.substring(indexTwo + 1);
                String folderPath = parentPath.substring(0, indexTwo);
                if ("".equals(folderPath)) { //$NON-NLS-1$
                    folderPath = SEPARATOR;
                } else {
                // A leading separator is added when missing, so relative and absolute parent paths
                // resolve alike.
                if (!folderPath.startsWith(SEPARATOR)) {
                    folderPath = new StringBuilder(SEPARATOR).append(folderPath).toString();
                }
                }
                
                profileFolder = manifestAccessor.getArtifact(folderPath, artifactName);
            }
        }
        
        return profileFolder;
    }

    /**
     * @return return the NL folder path 
     */
    public static String getNLFolderPath() {
        return NL_FOLDER_PATH;
    }

}
