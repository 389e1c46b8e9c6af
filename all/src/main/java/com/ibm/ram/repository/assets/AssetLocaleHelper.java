package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Helper class for retrieving locale information about assets
 */
public class AssetLocaleHelper {
	
	//Create logger for this class
	private static final Logger logger = Logger.getLogger(AssetLocaleHelper.class);

	protected RAMAsset ramAsset;
	protected Locale locale;
	protected Properties props;

	public AssetLocaleHelper(RAMAsset ramAsset) {
		this.ramAsset = ramAsset;
	}
	
	/**
	 * Returns a list of the locales that the asset has either name/description attributes
	 * @return the list of supported locales for the asset
	 */
	public List<Locale> getSupportedLocales() {
		List<Locale> locales = new ArrayList();
		//Get locale definitions
		if( getManifestAccessor() == null  ){
			// With no manifest the result is an empty list, never null.
			return locales;
		}
		Artifact folder = PropertiesLoader.getNLFolder(getManifestAccessor());
		String localename;
		if( folder != null ){
			//Find all files in the directory that match the pattern:
			//something_LOCALE.properties
			for( Artifact artifact : folder.getArtifact() ){
				if( ManifestAccessor.isFolder(artifact) ){
					continue;
				}
		        String name = artifact.getName();
		        if (name.endsWith(".properties")) {
		            // The locale is the text between the first "_" and the first "." in the name,
		            // read as language_country_variant, so "asset_fr.properties" gives "fr" and
		            // "asset_en_US.properties" gives language "en" with country "US".
		            int i = name.indexOf("_");
		            int j = name.indexOf(".");
		            // Names with no "_", no ".", or a "." before the "_" are skipped.
		            if (!((i == -1) || (j == -1) || (j <= i))) {
		               localename = name.substring(i+1,j);
		               locales.add(toLocale(localename));
		            }
		        }
			}
		}
		return locales;
	}

	
	/**
	 * Switch all subsequent get attribute calls to return results 
	 * for the given locale.
	 * 
	 * @param locale to use
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		// Dropping the cached properties makes the next getter load them again for the new locale.
		this.props = null;
	}
	
	/**
	 * Returns the locale that is in use for getting locale specific asset attributes
	 * 
	 * @return the locale that is in use
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Get the name of the asset for the given locale
	 * 
	 * @return name in the stated locale if provided otherwise null
	 */
	public String getName(){
		String result = null;
		// With no locale set, this returns null and loads nothing.
		if ( locale != null) {    
			Properties props = getProperties();
	        if ( props != null ){	            
	            result = (String) props.get("name");
	        }
		}
		return result;
	}
	
	/**
	 * Get the short description of the asset for the given locale
	 * 
	 * @return the abbreviated description in the stated locale if provided otherwise null
	 */
	public String getShortDescription(){
		String result = null;
		if ( locale != null) {    
			Properties props = getProperties();
	        if ( props != null ){	            
	            result = (String) props.get("shortDescription");
	        }
		}
		return result;
	}

	/**
	 * Get the long description of the asset for the given locale
	 * 
	 * @return the full description in the stated locale if provided otherwise null
	 */
	public String getDescription(){
		String result = null;
		if ( locale != null) {    
			Properties props = getProperties();
	        if ( props != null ){	            
	            result = (String) props.get("longDescription");
	        }
		}
		return result;
	}

	private ManifestAccessor getManifestAccessor() {
		return ramAsset.getManifestAccessor();
	}

	private static Locale toLocale(String suffix) {
		String[] parts = suffix.split("_", 3);
		return new Locale(parts[0], (parts.length > 1) ? parts[1] : "", (parts.length > 2) ? parts[2] : "");
	}

	/**
	 * Loads once and caches the result; a null result is not cached, so the load is retried on
	 * every call.
	 */
	private Properties getProperties() {
		if ( props == null ){
			PropertiesLoader propertiesLoader = new PropertiesLoader(ramAsset.getAssetSDO().getStorageURI(),
					ramAsset.getManifestAccessor(),getLocale());
			props = propertiesLoader.getPropertiesFile();
		}
		return props;
	}
}
