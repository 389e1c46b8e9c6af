/*
 * Loads an ALE configuration from the first artifact of a mapping asset and answers mapping and
 * trigger lookups by delegating to an AssetTypeMappingManager and a TriggerManager. The artifact's
 * XML is unmarshalled with JAXB through a SAX parser that has external entities and external DTD
 * loading turned off. setAleConfiguration builds both delegates from the parsed configuration, so
 * the delegating instance methods rely on it having run first. validateFile separately checks a
 * file against an XSD bundled on the class loader.
 */
package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.mapping.jaxb.ALEConfiguration;
import com.ibm.ram.wsrr.mapping.jaxb.Attribute;
import com.ibm.ram.wsrr.mapping.jaxb.Mapping;
import com.ibm.ram.wsrr.mapping.jaxb.Relationship;
import com.ibm.ram.wsrr.mapping.jaxb.SourceType;
import com.ibm.ram.wsrr.mapping.jaxb.Trigger;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Manager for dealing with wsrr ale files for mapping.
 * 
 */
public class ALEMappingManager {

	/**
	 * The configured ALE configuration.
	 */
	private ALEConfiguration aleConfiguration = null;

	/**
	 * Stays null until setAleConfiguration runs; it is built from the configuration's mapping
	 * list.
	 */
	private AssetTypeMappingManager assetTypeMappingManager;

	/**
	 * Stays null until setAleConfiguration runs; it is built from the configuration's trigger
	 * list.
	 */
	private TriggerManager triggerManager;

	/**
	 * Log4J logger.
	 */
	private static final Logger logger = Logger.getLogger(ALEMappingManager.class);


	public Trigger getTrigger(IAsset asset, SourceType source){
		return triggerManager.getTrigger(asset, source);
	}
	
	public Trigger getTrigger(IAsset asset, SourceType source, Action action){
		return triggerManager.getTrigger(asset, source, action);
	}
	
	public Trigger[] getTransitionTriggers(IAsset asset, SourceType source){
		return triggerManager.getTransitionTriggers(asset, source);
	}
	
	/**
	 * Package constructor.
	 */
	ALEMappingManager() {
		super();
	}

	public Mapping getAssetTypeMapping(IAsset asset){
		return assetTypeMappingManager.getAssetTypeMapping(asset);
	}
	
	public Mapping getAssetTypeMappingForRemote(String remoteClassName){
		return assetTypeMappingManager.getAssetTypeMappingForRemote(remoteClassName);
	}
	
	/**
	 * The asset's type mapping is resolved first, so an asset with no matching mapping gets an
	 * empty list rather than a lookup on null.
	 */
	public List<Relationship> getRelationshipTypeMapping(IAsset asset){
		Mapping assetTypeMapping = getAssetTypeMapping(asset);
		return getRelationshipTypeMapping(assetTypeMapping);
		
	}
	
	public List<Relationship> getRelationshipTypeMapping(Mapping assetTypeMapping){
		if(assetTypeMapping != null){
			return assetTypeMappingManager.getRelationships(assetTypeMapping);
		}
		// Collections.EMPTY_LIST is immutable and shared, so callers must not add to the returned
		// list.
		return Collections.EMPTY_LIST;
	}


	public static ALEMappingManager getMappingManager(WSRRAdminTeamConfig config,
		IUser user) {
		final String guid = config.getMappingAssetGuid();
		final String version = config.getMappingAssetVersion();
		return getMappingManager(guid, version,user);
	}

	/**
	 * Returns null when guid or version is null, or when any exception or error occurs along the
	 * way. If the asset has no artifacts, or the download gives no stream, it returns a manager
	 * whose configuration and delegates were never set.
	 */
	public static ALEMappingManager getMappingManager(final String guid,
		final String version, IUser user) {
		IAsset mappingAsset = null;
		try{
			if (guid != null && version != null) {
			
				ALEMappingManager mapping = new ALEMappingManager();
				mappingAsset = AssetManager
						.getInstance().getAsset(user, guid, version,
								false);
				IArtifact[] artifacts = mappingAsset.getArtifacts();
				InputStreamInformation inputStreamInfo = null;
				if (artifacts != null && artifacts.length > 0) {
					try {
						// Only the first artifact is read; any further artifacts on the mapping
						// asset are ignored.
						inputStreamInfo = AssetManager.getInstance().downloadArtifact(user, mappingAsset, artifacts[0].getPath(), artifacts[0].getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
						if(inputStreamInfo != null && inputStreamInfo.getIs() != null){
							JAXBContext jc = getJAXBContext();
							Unmarshaller unmarshaller = jc.createUnmarshaller();
							ALEConfiguration aleConfiguration = (ALEConfiguration) unmarshaller.unmarshal(createSafeSource(new InputSource(inputStreamInfo.getIs())));
							mapping.setAleConfiguration(aleConfiguration);
						}
					} finally {
						// The download stream is closed whether or not unmarshalling succeeded; a
						// failure still propagates to the Throwable handler below.
						if(inputStreamInfo != null && inputStreamInfo.getIs() != null){
							inputStreamInfo.getIs().close();
						}
					}
				
				}
				return mapping;
				
			}
		}catch (Throwable t){
			// Catching Throwable means errors as well as checked exceptions end here; they are
			// logged, and the caller sees only the null return.
			logger.error(t.getMessage(), t);
		}
		return null;
	}
	

	/**
	 * Get the ALEConfiguration.
	 * 
	 * @return The ALEConfiguration.
	 */
	public ALEConfiguration getAleConfiguration() {
		return aleConfiguration;
	}

	/**
	 * If the XSD is not found on the class loader, the method returns without reading the file, so
	 * no exception is raised and the file counts as valid. Otherwise the schema is attached to the
	 * unmarshaller, so a file that breaks the schema raises an exception.
	 */
	public static void validateFile(File f) throws JAXBException, SAXException{
		JAXBContext jc = getJAXBContext();

		URL resource = ALEMappingManager.class.getClassLoader()
				.getResource("com/ibm/ram/repository/wsrr/ALEConfiguration.xsd");
		if (resource != null) {
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = schemaFactory.newSchema(resource);
			unmarshaller.setSchema(schema);
			// The file is passed as a URI string, so the parser opens it itself and also uses it
			// as the base for resolving relative references.
			unmarshaller.unmarshal(createSafeSource(new InputSource(f.toURI().toString())));
		}
	}

	/**
	 * Create a source for the input that does not resolve external entities or DTDs.
	 * @param input The XML input.
	 * @return The source to unmarshal from.
	 * @throws SAXException If the parser cannot be created.
	 */
	private static SAXSource createSafeSource(InputSource input) throws SAXException {
		// Namespace awareness is required for JAXB to bind elements to the mapping classes. The
		// three features stop external entities and external DTDs from being fetched. If a parser
		// does not recognise one of these features, setFeature throws a SAXException subtype,
		// which reaches the caller.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			return new SAXSource(reader, input);
		} catch (ParserConfigurationException e) {
			// Wrapping keeps the method's declared exception to SAXException alone.
			throw new SAXException(e);
		}
	}
	
	/**
	 * Create the JAXB context
	 * @return The JAXB context for the mapping classes.
	 * @throws JAXBException
	 */
	private static JAXBContext getJAXBContext() throws JAXBException {
		// A new context is built on every call, with the package's own class loader used to find
		// the generated classes.
		JAXBContext jc = JAXBContext.newInstance(
				"com.ibm.ram.wsrr.mapping.jaxb", ALEMappingManager.class
						.getClassLoader());
		return jc;
	}

	/**
	 * The argument must be non-null, because both delegates are built from its mapping and trigger
	 * lists. Calling this again replaces the earlier delegates.
	 */
	public void setAleConfiguration(ALEConfiguration aleConfiguration) {
		this.aleConfiguration = aleConfiguration;
		assetTypeMappingManager = new AssetTypeMappingManager(this.aleConfiguration.getMapping());
		triggerManager = new TriggerManager(this.aleConfiguration.getTrigger());
	}



	public String getRamAttributeName(Mapping mapping,
			String remoteName) {
		return assetTypeMappingManager.getRamAttributeName(mapping, remoteName);
	}


	public String getRemoteAttributeName(Mapping mapping,
			String ramName) {
		return assetTypeMappingManager.getRemoteAttributeName(mapping, ramName);
	}
	
	public Attribute getAttributeMappingForRamName(Mapping mapping, String ramName){
		return assetTypeMappingManager.getAttributeMappingForRamName(mapping, ramName);
	}
	

	public Attribute getAttributeMappingForRemoteName(Mapping mapping, String remoteName) {
		return assetTypeMappingManager.getAttributeMappingForRemoteName(mapping, remoteName);
	}



	/**
	 * Validate the file type against the mapping.
	 * @param assetTypeMapping 
	 *            The asset type mapping.
	 * @param parsedFileName
	 *            The file name to validate.
	 * @return Whether the file type is valid.
	 */
	public boolean isValidFileType(Mapping assetTypeMapping, String parsedFileName) {
		return assetTypeMappingManager.isValidFileType(assetTypeMapping, parsedFileName);
	}




}
