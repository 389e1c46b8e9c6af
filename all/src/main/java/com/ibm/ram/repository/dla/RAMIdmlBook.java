/*
 * Builds a discovery-library XML book that lists assets, the repository they are stored on and the
 * links between them, and writes it to a temporary file. addAsset, addRepository and
 * addRelationship check each id against newCache (this run) and currentCache (the previous run)
 * and queue new or changed items in createMap. writeDeletedElements and writeCreatedElements then
 * write delete and create sections into the book, opening it on first use. closeBook finishes the
 * file, and deleteFileIfExists discards it. In refresh mode every item not already seen in this
 * run is queued, and each create section is wrapped in a refresh operation.
 */
package com.ibm.ram.repository.dla;

import com.ibm.dl.production.IDMLAttribute;
import com.ibm.dl.production.IDMLBook;
import com.ibm.dl.production.IDMLManagedElement;
import com.ibm.dl.production.IDMLManagementSoftwareSystem;
import com.ibm.dl.production.IDMLRelationship;
import com.ibm.dl.production.utils.OutputStreamBookWriter;
import com.ibm.dl.schema.cdm.app.IDML_DefinitiveSoftwareLibrary;
import com.ibm.dl.schema.cdm.app.IDML_SoftwareImage;
import com.ibm.dl.schema.cdm.relationships.IDMLRelationshipStoredOn;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RAMIdmlBook implements RAMConstants {
	private IDMLBook book = null;
	private String hostname = null;
	private String portNum = null;
	private String fullyQualifiedBookName = null;
	private OutputStream outStream = null;
	
	/**
	 * newCache records every id added in this run, so repeated adds are ignored; currentCache
	 * holds the previous run's ids, host and port, and in non-refresh mode is used to skip items
	 * already written.
	 */
	private RAMCache newCache = null;
	private RAMCache currentCache = null;
	
	/**
	 * createMap maps ids to the managed elements or relationships queued for the next create
	 * section; allElementsMap keeps every managed element added in this run, by id, so
	 * relationship endpoints and recreated targets can be looked up later.
	 */
	private HashMap createMap = null;
	private HashMap allElementsMap = null;
	private boolean refresh = false;
	/**
	 * Set once a section with content has opened the book; callers read it through
	 * elementsWritten() to tell whether the file holds anything.
	 */
	private boolean elementsWritten = false;
	
	private static RAMDLALogger log = new RAMDLALogger(RAMIdmlBook.class);
	private String fileName = null;
	private boolean bookOpened = false;
	private File tmpFile;
	
	private static final String CLASS_NAME = RAMIdmlBook.class.getName();

	/**
	 * hostname must be assigned before setupBook, because createMSSInfo builds the source system
	 * from it; the caches are not used during setup.
	 */
	public RAMIdmlBook(String type, RAMCache newCache, RAMCache currentCache, String portNum, String hostName) throws RAMDiscoveryLibraryException   {		
		this.hostname = hostName;
		setupBook(type);
		this.newCache = newCache;
		this.currentCache = currentCache;
		this.portNum = portNum;
	}
	
	private void setupBook(String type) throws RAMDiscoveryLibraryException {
		IDMLManagementSoftwareSystem source = createMSSInfo();
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		// Any type other than "refresh" (case ignored) produces a delta book.
		refresh = type.equalsIgnoreCase("REFRESH");
		book = IDMLBook.create(source, timestamp, null, "2.7", refresh, "0.8");
		book.setIndent(true);
		fileName = book.getBookName(false);
		log.debug(CLASS_NAME, "setupBook(dir,type)", "IdML book name is: "+ fileName);
				
		
		// The generated book name must contain ".xml"; otherwise indexOf returns -1 and substring
		// throws.
		int index = fileName.indexOf(".xml");
		String onlyName = fileName.substring(0, index);
		
		try {
			// The temp file takes the book name as its prefix, and its absolute path is where
			// createBook later writes.
			tmpFile = StorageAccess.createTempFile(onlyName, ".xml", true);
		} catch (IOException e) {			
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
		fullyQualifiedBookName = tmpFile.getAbsolutePath();
		createMap = new HashMap();
		allElementsMap = new HashMap();
	}
	
	public void createBook() throws RAMDiscoveryLibraryException {
		try {
			// The flag makes repeated calls do nothing, so both write methods can call this
			// safely.
			if (!bookOpened) {
				try {
					outStream = new FileOutputStream(fullyQualifiedBookName);
				} catch (Exception e) {
					throw new RAMDiscoveryLibraryException(e.getMessage());
				} 
				OutputStreamBookWriter bookWriter = OutputStreamBookWriter.create(outStream);
				book.openBook(bookWriter);
				// This single operation set stays open until closeBook closes it.
				book.openOperationSet("1");
				bookOpened = true;
			}
		} catch (Exception e) {
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
		
	}
	
	public void openCreateSection() throws RAMDiscoveryLibraryException {
		try {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			// Opening a create operation inside a refresh operation needs two closes, which
			// closeSection performs when refresh is set.
			if (refresh) {
				book.openRefreshOperation(timestamp);
			}
			book.openCreateOperation(timestamp);
		} catch (Exception e) {
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
		
	}

	public void openDeleteSection() throws RAMDiscoveryLibraryException {
		try {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			book.openDeleteOperation(timestamp);
		} catch (Exception e) {
			log.exception(CLASS_NAME, "openDeleteSection()", e);
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
	}
	
	public void openModifySection() throws RAMDiscoveryLibraryException {
		try {
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			book.openModifyOperation(timestamp);
		} catch (Exception e) {
			log.exception(CLASS_NAME, "openModifySection()", e);
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
	}
	
	public void closeSection() throws RAMDiscoveryLibraryException {
		try {
			book.closeOperation();
			if (refresh) book.closeOperation();
		} catch (Exception e) {
			log.exception(CLASS_NAME, "closeSection()", e);
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
	}

	public void closeBook() throws RAMDiscoveryLibraryException {

		try {
			if(bookOpened){
				// The flag is cleared before any close call, so a second closeBook does nothing
				// even if the first one threw.
				bookOpened = false; // just want to make sure we call these only once
				book.closeOperationSet();
				book.closeBook();
				outStream.close();
				outStream = null;
				
			}		
		} catch (Exception e) {
			log.exception(CLASS_NAME, "closeBook()", e);
			throw new RAMDiscoveryLibraryException(e.getMessage());
		}
	}

	private IDMLManagementSoftwareSystem createMSSInfo() {
		// The source name joins a fixed prefix and the host, e.g. host "srv1" gives
		// "RAMv751.srv1".
		String[] textArgs = {"RAMv751", hostname};
		IDMLManagementSoftwareSystem source = new IDMLManagementSoftwareSystem(DLAUtilities.formatText("{0}.{1}", textArgs));
		
		source.addAttribute(new IDMLAttribute("cdm:ManufacturerName", "IBM"));

		String[] elements = { hostname, "IBM", "IBM Rational Asset Manager" };
		source.addAttribute(new IDMLAttribute("cdm:ProductName", "IBM Rational Asset Manager"));
		source.addAttribute(new IDMLAttribute("cdm:MSSName", DLAUtilities.formatText("ibm-cdm:///CDMMSS/Hostname={0},ManufacturerName={1}+ProductName={2}", elements)));
		source.addAttribute(new IDMLAttribute("cdm:ProductVersion", "7.5.1"));
		source.addAttribute(new IDMLAttribute("cdm:Hostname", hostname));
		source.addAttribute(new IDMLAttribute("cdm:Label", hostname));
		
		return source;
	}
	
	public IDMLManagedElement addAsset(IAssetInformation asset)
	throws RAMDiscoveryLibraryException {
		IDMLManagedElement idmlSoftwareImage = null;
		String id = null;
		
		idmlSoftwareImage = createSoftwareImage(asset.getId(), asset.getName(), asset.getVersion(),
				getSourceToken(asset), getAssetURL(asset), asset.getShortDescription(), 
				String.valueOf(((asset.getLastModified().getTime()))));
		id = idmlSoftwareImage.getId();
		// An id already in newCache is a duplicate in this run and is skipped. In delta mode an id
		// known to currentCache is queued only if isModified reports a change; an unknown id, or
		// any id in refresh mode, is always queued. Every new id is recorded in newCache and
		// allElementsMap.
		if (!newCache.contains(id)){
			if(!refresh && currentCache.contains(id)){
				if(!refresh && (currentCache.isModified(id,asset)))
					createMap.put(id, idmlSoftwareImage);
			}else{
				createMap.put(id, idmlSoftwareImage);
			}
			
			newCache.addAsset(id, asset);
			allElementsMap.put(id, idmlSoftwareImage);
		}
		return idmlSoftwareImage;
	}
	
	// Only call this method if we're sure the book is open, or at the end of processing
	public void writeCreatedElements()
	throws RAMDiscoveryLibraryException {
		try {
			log.entry(CLASS_NAME, "writeCreatedElements()", EMPTY_OBJECT_ARRAY);
			Set elements = createMap.entrySet();
			int numElements = elements.size();
			// In refresh mode a create section is written even when nothing is queued.
			// elementsWritten is only set when there are elements, but createBook still opens the
			// book.
			if(numElements > 0 || refresh){
				if(!elementsWritten){
					if(numElements > 0)	elementsWritten = true;
					createBook();
				}
				openCreateSection();
			}
			// Managed elements are added as they are found, while everything else is treated as a
			// relationship and added afterwards as one list, so endpoints come before the links
			// that use them.
			Iterator iter = elements.iterator();
			ArrayList relList = new ArrayList();
			while (iter.hasNext()) {
				Map.Entry next = (Map.Entry)iter.next();
				Object element = next.getValue();
				if (element instanceof IDMLManagedElement) {
					IDMLManagedElement idmlElem = (IDMLManagedElement)element;
					book.addManagedElement(idmlElem);
				} else {
					IDMLRelationship relationship = (IDMLRelationship)element;
					relList.add(relationship);
				}
			}
			book.addRelationshipList(relList);
			if(numElements > 0 || refresh)
				closeSection();
				
		} catch (Exception e) {
			log.exception(CLASS_NAME, "writeCreatedElements()", e);
			throw new RAMDiscoveryLibraryException(e.getMessage());
		} finally {
			log.exit(CLASS_NAME, "writeCreatedElements()", null);
		}
	}
	
	/**
	 * Adds an endpoint element to createMap when it is not already queued, so that a relationship
	 * is never written without its source and target; a missing element is only logged.
	 */
	private void ensureIdIsInBook(String id) {
		if (!createMap.containsKey(id)) {
			IDMLManagedElement idmlElement = (IDMLManagedElement)allElementsMap.get(id);
			if (idmlElement == null) log.debug(CLASS_NAME, "ensureIdIsInBook(id)", "** Possible problem: no element found in allElementsMap for key "+id);
			createMap.put(id, idmlElement);
		}
	}
	
	/**
	 * deleteMap maps ids to stored values; writing them needs the book, so this opens it and a
	 * delete section when the map is not empty.
	 */
	public void writeDeletedElements(Map deleteMap)
	throws RAMDiscoveryLibraryException {
		try {
			log.entry(CLASS_NAME, "writeDeletedElements()", EMPTY_OBJECT_ARRAY);
			Set elements = deleteMap.entrySet();
			int numElements = elements.size();
			if(numElements > 0 ){
				if(!elementsWritten){
					elementsWritten = true;					
					createBook();
				}
				openDeleteSection();
			}
			
			// The previous run's host and port are passed to getElement, so each deleted item is
			// rebuilt with the ids it was first written under.
			String oldHostName = currentCache.getStringValue("RAM_HOST_KEY");
			String oldPortNum = currentCache.getStringValue("RAM_PORT_NUM_KEY");
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				Object elem = null;
				Map.Entry next = (Map.Entry)iter.next();
				Object element = next.getValue();
				String idToClean = (String)next.getKey();
				elem = newCache.getElement(idToClean, element, oldHostName, oldPortNum, false);
				if (elem instanceof IDMLManagedElement) {
					IDMLManagedElement idmlElem = (IDMLManagedElement)elem;
					book.addManagedElement(idmlElem);
				} else {
					IDMLRelationship relationship = (IDMLRelationship)elem;
					String source = relationship.getSource();
					String target = relationship.getTarget();	
					// When neither end of a deleted relationship is itself being deleted, the
					// target element is added to the delete section. The target and all of its
					// current relationships are then queued for re-creation, so
					// writeCreatedElements must run after this method to write them back.
					if(!deleteMap.containsKey(source) && !deleteMap.containsKey(target))	{
						//when there is asset relationship change  we have to delete those relationship id and recreate again				
						log.debug(CLASS_NAME, "writeDeletedElements()", "Deleting and recreating: "+ target);
						IDMLManagedElement idmlImageElem = (IDMLManagedElement)newCache.getConvertedObject(target, hostname, portNum);		
						book.addManagedElement(idmlImageElem);
						// The queued copy comes from allElementsMap, not the converted object just
						// deleted; a target not added in this run leaves a null value.
						idmlImageElem = (IDMLManagedElement)allElementsMap.get(target);	
						createMap.put(target, idmlImageElem);
						ArrayList relationships = newCache.getRelationships(target, hostname, portNum);
						for(int j =0; j< relationships.size(); j++){
							relationship = (IDMLRelationship)relationships.get(j);
							String[] textArgs = {relationship.getType(), relationship.getSource(), relationship.getTarget()};
							// The key uses the same "Relationship={type}~{source}~{target}" form
							// as addRelationship, so a link queued there is replaced rather than
							// added twice.
							String key = DLAUtilities.formatText("Relationship={0}~{1}~{2}", textArgs);
							log.debug(CLASS_NAME, "writeDeletedElements()", "Add relationship key: "+ key);
							ensureIdIsInBook(relationship.getSource());
							ensureIdIsInBook(relationship.getTarget());
							createMap.put(key, relationship);
						}
					}
				}
			}
			if (numElements > 0) closeSection();
		} catch (Exception e) {
			log.exception(CLASS_NAME, "writeDeletedElements()", e);
			throw new RAMDiscoveryLibraryException(e.getMessage());
		} finally {
			log.exit(CLASS_NAME, "writeDeletedElements()", null);
		}
	}
	
	public void deleteFileIfExists() {
		try {
			// Closes the stream without closing the book, then removes the temp file; after
			// closeBook the stream is already null and only the delete happens.
			if (outStream != null) outStream.close();
		} catch (IOException e) {
			log.exception(CLASS_NAME, "deleteFileIfExists()", e);
			// Nothing intelligent here to do about this.  Since we're only closing, not writing, there shouldn't be a problem.  
		}
		File virginFile = new File(fullyQualifiedBookName);
		if (virginFile.exists()) virginFile.delete();
	}
	
	public boolean elementsWritten() {
		return elementsWritten;
	}
	
	/**
	 * Builds an id from guid and version, e.g. guid "a1" and version "2.0" give "a1#asset#2.0", so
	 * each asset version becomes a separate element.
	 */
	public static IDML_SoftwareImage createSoftwareImage(String guid,
			String name, String version, String sourceToken, 
			String assetUrl, String description, String lastModified) {
		IDML_SoftwareImage idmlImage = null;
		String[] elements = { guid, version };
		String id = DLAUtilities.formatText("{0}#asset#{1}", elements);
		idmlImage = new IDML_SoftwareImage(id);
		idmlImage.setSourceToken(sourceToken);
		idmlImage.setAttributeImageName(name);
		idmlImage.setAttributeImageVersion(version);
		idmlImage.setAttributeLabel(name);
		// A null or whitespace-only description leaves the attribute unset.
		if (description != null && !description.trim().equals(""))	idmlImage.setAttributeDescription(description);
		return idmlImage;
	}
	
	
	static String getSourceToken(IAssetInformation asset) {
		// E.g. id "a1" and version "2.0" give "a1,2.0".
		return asset.getId() + "," +asset.getVersion();
	}
	
	/**
	 * The URL points to the asset-access page with the asset id and version as query parameters.
	 */
	static String getAssetURL(IAssetInformation asset) {
		String baseUrl = DLAUtilities.getWebServicesPath();
		String url = baseUrl + "/RAMSecure/RAMAssetAccess.jsp?assetid=" + asset.getId() + 
				"&version=" + asset.getVersion();
        return url;
	}
	
	static String getDSLURL() {
		String baseUrl = DLAUtilities.getWebServicesPath();
		return baseUrl + "/RAMSecure/RAMAssetAccess.jsp";
	}

	/**
	 * Only the name "storedOn" builds a relationship; any other name returns null.
	 */
	public static IDMLRelationship createRelationship(String relName,
			IDMLManagedElement src, IDMLManagedElement target) {
		IDMLRelationshipStoredOn idmlRel = null;
		if (relName.equals("storedOn")) {			
			idmlRel = new IDMLRelationshipStoredOn(src, target);
		} 
		return (IDMLRelationship) idmlRel;
	}
	
	/**
	 * The key joins the name with both endpoint ids. Unlike addAsset, there is no modification
	 * check: the link is queued in refresh mode or when currentCache lacks it, and its endpoints
	 * are queued with it. It is always recorded in newCache the first time it is seen.
	 */
	public void addRelationship(String relationshipName, 
			IDMLManagedElement source, IDMLManagedElement target) {
		IDMLRelationship relationship = createRelationship(relationshipName, source, target);
		String id = null;
		String[] elements = { relationshipName, source.getId(), target.getId() };
		id = DLAUtilities.formatText("Relationship={0}~{1}~{2}", elements);
		if (!newCache.contains(id)){
			if(refresh||!currentCache.contains(id)){
				ensureIdIsInBook(relationship.getSource());
				ensureIdIsInBook(relationship.getTarget());
				createMap.put(id, relationship);
			}
			newCache.addRelationship(id);
		}
	}
	
	/**
	 * There is one repository per host, with the id "{hostname}#Repository". It is queued under
	 * the same refresh or unknown-id rule as relationships and is recorded in allElementsMap so
	 * that links can reach it.
	 */
	public IDMLManagedElement addRepository() {
		IDMLManagedElement idmlRepository = null;
		String id = null;
		String[] textArgs = { hostname };
		String name = DLAUtilities.formatText("RAMDSL - {0}", textArgs);
			
		idmlRepository = createDSLRepository(name, hostname);
		id = idmlRepository.getId();
		if (!newCache.contains(id)){
			if (refresh || !currentCache.contains(id))	createMap.put(id, idmlRepository);
			newCache.addDefinitiveSoftwareLibrary(id, idmlRepository);
			allElementsMap.put(id, idmlRepository);
		}
		return idmlRepository;
	}
	
	public static IDML_DefinitiveSoftwareLibrary createDSLRepository(String name,String hostname) {
		IDML_DefinitiveSoftwareLibrary idmlRepository = null;
		String[] textArgs = { hostname };
		String id = DLAUtilities.formatText("{0}#Repository", textArgs);
		idmlRepository = new IDML_DefinitiveSoftwareLibrary(id);
		idmlRepository.setAttributeName(name);
		idmlRepository.setAttributeLabel(name);
		idmlRepository.setAttributeDisplayName(name);
		// The library name attribute holds the access page URL without query parameters.
		idmlRepository.addAttribute(new IDMLAttribute("cdm:DSLName", getDSLURL()));	
		return idmlRepository;
	}
	
	/**
	 * Returns the temp file being written, not a file at the book's own name.
	 */
	public File getFile() {
		return tmpFile;
	}
	
	/**
	 * The name generated by the book library; it differs from the temp file's path.
	 */
	public String getFileName() {
		return fileName;
	}

}
