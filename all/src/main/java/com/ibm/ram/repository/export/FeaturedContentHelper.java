package com.ibm.ram.repository.export;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

public class FeaturedContentHelper {
	private static Logger logger = Logger.getLogger(FeaturedContentHelper.class);
	private FeaturedContentConfiguration featuredContentConfiguration;
	
	private static class FeaturedContentHelperInstance {
		private static final FeaturedContentHelper _instance = new FeaturedContentHelper();		
	};
	
	/**
	 * Singleton of the featured content helper.
	 * @return FeaturedContentHelper object
	 */
	public static FeaturedContentHelper getInstance() {
		return FeaturedContentHelperInstance._instance;
	}

	public FeaturedContentConfiguration getFeaturedContentConfiguration() {
		if (featuredContentConfiguration == null) {
			try {
				String xml = ConfigurationManager.getInstance().getProperty("com.ibm.ram.featured.content.configuration"); //$NON-NLS-1$
				if (xml != null) {
					SerializationHelper serializationHelper = new SerializationHelper(xml);
					Map map = (Map) serializationHelper.deserialize();

					featuredContentConfiguration = new FeaturedContentConfiguration(map);
				}
			} catch (Throwable t) {
				logger.error(t);
			}

			if (featuredContentConfiguration == null) {
				featuredContentConfiguration = new FeaturedContentConfiguration();
			}
		}

		return featuredContentConfiguration;
	}

	public void save(IUser user, FeaturedContentConfiguration config) throws TransformerConfigurationException, TransformerException, ParserConfigurationException, RAMConfigurationException {
		featuredContentConfiguration = config;
		
		SerializationHelper serializationHelper = new SerializationHelper(config);
		String xml = serializationHelper.serialize();
		
		if (xml != null) {
			ConfigurationManager.getInstance().setProperty(user, "com.ibm.ram.featured.content.configuration", xml); //$NON-NLS-1$
		}
	}
	
	/**
	 * Compares filename to wildcard, ignoring case.
	 * 
	 * @param fileName
	 * @param name the wildcard pattern
	 * @return true if the file name matches the wildcard
	 */
	public boolean matchFileName(String fileName, String name) {
		name = Pattern.quote(name).replace("*", "\\E(.*)\\Q");
		Pattern pattern = Pattern.compile(name, Pattern.CASE_INSENSITIVE |  Pattern.UNICODE_CASE);
		boolean found = pattern.matcher(fileName).matches();

		return found;
	}
	
	public List<ArtifactDetail> getFeaturedContentArtifacts(ManifestAccessor manifestAccessor, ManifestAccessor oldManifestAccessor, List<Artifact> filterArtifacts) {
		//Look at the list of files passed in, if those files are already set to be featured content they will not count towards the count of new featured content artifacts to create. 
		int noAlreadyPresent = 0;
		
		if(filterArtifacts != null) {
			noAlreadyPresent = filterArtifacts.size();
		}
		
		List<ArtifactDetail> featuredContentList = new ArrayList<ArtifactDetail>();

		//Get the featured content configuration. If the
		//manifest is empty then return as no artifacts need to be checked.
		FeaturedContentConfiguration config = getFeaturedContentConfiguration();
		
		if(config != null && !manifestAccessor.isArtifactsEmpty()) {
			int configCount = config.getCount() - noAlreadyPresent;
			
			//If the maximum number of artifacts has been compared against the configuration, 
			//or the configuration only allows 0 artifacts there is no need to continue 
			//this check.
			if(featuredContentList.size() < configCount) {
				List<String> list = config.getFeaturedContent();

				if(list != null && list.size() > 0) {
					//If there is a configuration then get the list of paths and do a search for artifacts
					//that match the paths until the correct number of artifacts have been found for them all.					
					for(String featuredContent : list) {
						List<ArtifactDetail> matchingList = getMatchingArtifacts(manifestAccessor, oldManifestAccessor, featuredContent, (configCount - featuredContentList.size()), filterArtifacts, featuredContentList);
						
						if(matchingList != null && !matchingList.isEmpty()) {
							featuredContentList.addAll(matchingList);
						}
					}

					return featuredContentList;
				}
			}
		}
		
		return featuredContentList;
	}
	
	private List<ArtifactDetail> getMatchingArtifacts(ManifestAccessor manifestAccessor, ManifestAccessor oldManifestAccessor, String featuredContent, int count, List<Artifact> filterArtifacts, List<ArtifactDetail> featured) {
		List<ArtifactDetail> featuredContentList = new ArrayList<ArtifactDetail>();
		
		if(!manifestAccessor.isArtifactsEmpty()) {			
			ArtifactDetails details = manifestAccessor.getArtifactDetails();
	
			if (details != null) {
				Iterator<ArtifactDetail> iter = details.getArtifactDetails().iterator();

				while (iter.hasNext() && (featuredContentList.size() < count)) {
					ArtifactDetail detail = iter.next();
					
					if(!isThumbnailArtifact(detail) && matchFileName(detail.getName(), featuredContent) && !featured.contains(detail) && !alreadyAdded(filterArtifacts, detail) && isNewArtifact(detail, oldManifestAccessor)) {
						featuredContentList.add(detail);
					}
				}
			}
		}
		
		return featuredContentList;
	}
	
	private boolean alreadyAdded(List<Artifact> filterArtifacts, ArtifactDetail detail) {
		if(filterArtifacts == null) {
			return false;
		}
		
		for(Iterator iterator = filterArtifacts.iterator(); iterator.hasNext();) {
			Artifact artifact = (Artifact) iterator.next();
			
			if(artifact != null && artifact.equals(detail.getArtifact())) {
				return true;
			}
		}
		
		return false;
	}

	private boolean isThumbnailArtifact(ArtifactDetail detail) {
		if(detail.getPath() != null && detail.getPath().startsWith("/.com.ibm.ram.data/.thumbnails")) { //$NON-NLS-1$
			return true;
		}
		
		return false;
	}

	private boolean isNewArtifact(ArtifactDetail detail, ManifestAccessor oldManifestAccessor) {
		if(oldManifestAccessor == null) {
			return true;
		}
		
		Artifact artifact = oldManifestAccessor.getArtifact(detail.getPath(), detail.getName());
		
		if(artifact == null) {
			return true;
		}
		
		return false;
	}
}
