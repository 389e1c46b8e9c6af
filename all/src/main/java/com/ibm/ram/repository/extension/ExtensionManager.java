package com.ibm.ram.repository.extension;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.Cache.CacheEntryInvalidated;
import com.ibm.ram.cache.Cache.CachedMapAlreadyExistsException;
import com.ibm.ram.cache.Cache.ICacheEntry;
import com.ibm.ram.cache.Cache.KeyAlreadyExistsException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.CustomReviewProcess;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.SerializationHelper;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.ExtensionPointNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;

import commonj.sdo.DataObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.xml.sax.SAXException;

/**
 * This class manages running a custom repository extension.
 */
public class ExtensionManager {
    
    private final static Logger LOGGER = Logger.getLogger(ExtensionManager.class);
    public static final String CUSTOM_EXTENSION_ATTRIBUTTE_CLASSNAME = "classif/assetTypesSchema/comibmramcustomextension/container.xmi#attributes0";
    private static final String EXTENSION_MANAGER_CACHE_MAP_NAME = "ram.extension.cache.map";
    private static final String CLASSLOADER_CACHE_KEY = "ram.extension.classloader.dbid-";
    private static Cache.CacheMap<ClassLoader> extensionClassloaderMap;
    public static final String DEFAULT_POLICY_GOVERNOR_CLASS_NAME = "com.ibm.ram.repository.policy.RAMPolicyGovernor";
    
    static {
        initCache();
    }
    
    /**
     * Holder class: the singleton is created on the first getInstance call, and class
     * initialization guarantees a single instance across threads.
     */
    private static class ExtensionManagerInstance {
        private static final ExtensionManager _instance = new ExtensionManager();
    }
    
    public static ExtensionManager getInstance() {
        return ExtensionManagerInstance._instance;
    }
    
    private ExtensionManager() {
    
    }

    /**
     * Runs from the static initializer and again when a cache entry reports dead. It wipes the
     * extracted extension folders, so they are rebuilt from storage, and registers the loader map
     * under a shared name.
     */
    private synchronized static void initCache() {
        //first clear out local unzip folder
        StorageAccess.cleanupRAMExtensionFolder();
        //then init classloader cache
        Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
        extensionClassloaderMap = cache.getCachedMap(EXTENSION_MANAGER_CACHE_MAP_NAME);
        if(extensionClassloaderMap == null) {
            extensionClassloaderMap = cache.createMap();
            try {
                cache.setCachedMap(EXTENSION_MANAGER_CACHE_MAP_NAME, extensionClassloaderMap, true);
            } catch (CachedMapAlreadyExistsException e) {
                //Should never occur;
                LOGGER.warn("Shouldn't occur.", e);
            }
        }
    }
    
    /**
     * Returns the loader now in effect: the extension's loader on success, otherwise the unchanged
     * previous one. Callers that need to restore the old loader must keep it themselves.
     */
    public ClassLoader setContextClassLoader(int extensionID) {
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader extensionCL = getClassloader(extensionID);
            Thread.currentThread().setContextClassLoader(extensionCL);
            return extensionCL;
        } catch (ExtensionPointNotFoundException e) {
            //Handled below.
        }
        //extension point not found: do nothing, leave current classloader
        return before;
    }
    
    /**
     * Gets a URLClassLoader for a specific extension point.
     * 
     * @param extensionID The database id of the extension point
     * @return A classloader for the extension point described by extensionID
     * @throws ExtensionPointNotFoundException If the specified extension point does not exist.
     */
    public ClassLoader getClassloader(int extensionID) throws ExtensionPointNotFoundException {
        ICacheEntry<ClassLoader> extensionClassloaderCache = null;
        
        try {
            extensionClassloaderCache = extensionClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + extensionID);
            if(extensionClassloaderCache==null) {
                try {
                    // A null placeholder is added so that the loader built below can later be
                    // stored by setValueAndTest against null, which lets concurrent callers agree
                    // on a single loader.
                    extensionClassloaderCache = extensionClassloaderMap.add(CLASSLOADER_CACHE_KEY + extensionID, null);
                } catch (KeyAlreadyExistsException e) {
                    //Should never occur;
                    LOGGER.warn("Shouldn't occur.", e);
                    extensionClassloaderCache = extensionClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + extensionID);
                }
            }
            // Returns the loader cached earlier. CacheEntryInvalidated falls through to rebuild
            // the loader below.
            return extensionClassloaderCache.getValue();
        } catch (CacheEntryInvalidated e) {
            if(e.isDead())
                initCache();
            // cache invalidated. Will recreate after.
        } 
        
        ClassLoader parentClassloader = getClass().getClassLoader();
        ClassLoader extensionClassloader = null;
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getExtensionPoint(extensionID);
        ExtensionPoint ep = root.getExtensionPoints().get(0);

        try {
            if(ep.getExtAssetID()!=null) {
                // get the asset
                RAMDataRoot assetRoot = repos.getAssetForId(ep.getExtAssetID());
                Asset_sdo assetSDO = (Asset_sdo)assetRoot.getAssets().get(0);

                // The folder name joins the extension point id and the asset revision count, e.g.
                // id 12 at revision 3 gives "dbid-12_3". A new revision therefore gets a new
                // folder, and a folder that already exists is reused as-is without extracting
                // again. updateExtensionPoint and deleteExtensionPoint rebuild this same name to
                // remove the folder.
                File extensionDirectory = new File(StorageAccess.getRAMExtensionFolder().getAbsolutePath(), "dbid-" + extensionID + "_" + assetSDO.getRevisionCount());
                if(!extensionDirectory.exists()) {
                    //save (unzip) asset to cache directory + extension ID
                    extensionDirectory.mkdir();
                    try {
                        StorageAccess storage = new StorageAccess();
                        File assetFile = storage.getAssetContents(new URI(assetSDO.getStorageURI()));
                        extract(assetFile, extensionDirectory);
                    } catch (Exception e) {
                        StorageAccess.deldir(extensionDirectory, true);
                        throw e;
                    }
                }
                // url classloader with parent set to extension classloader
                URL[] jarURLs = getFileURLs(extensionDirectory);
                extensionClassloader = new URLClassLoader(jarURLs, parentClassloader);
            } else {
                // Extension points with no asset run their class from the manager's own loader.
                extensionClassloader = parentClassloader;
            }
        } catch (AssetNotFoundException assetNotFoundException) {
            LOGGER.warn("Extension asset not found for extension point " + extensionID);
            extensionClassloader = parentClassloader;
        } catch (Exception exception) {
            // Any failure while loading the asset still yields a usable loader, the manager's own,
            // and that fallback is cached just like a real extension loader.
            LOGGER.warn("Extension asset error for extension point " + extensionID, exception);
            extensionClassloader = parentClassloader;
        }
        
        // Publishes the built loader only if the entry still holds null. If another thread stored
        // a loader first, that loader is returned and this one is dropped. If the entry is
        // invalidated in the meantime, the thread waits one second and tries the store again, so
        // the loop ends only once some loader has been stored or read.
        while(!extensionClassloaderCache.setValueAndTest(extensionClassloader, null, true)) {
            try {
                return extensionClassloaderCache.getValue();
            } catch (CacheEntryInvalidated invalidated) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {/*ignore*/}
            }
        }
        return extensionClassloader;
    }

    /**
     * Creates an extension point
     * 
     * @param user The user who wishes to create the extension point.
     * @param locale The locale for the extension point.
     * @param name The name for the extension point.
     * @param className The className for the extension point.
     * @param kind The kind of extension point to create.
     * @param fileName The file name of the artifact.
     * @param extensionFile The extension file.
     * @param runPending Should the extension point run pending, or run all.
     * @return The extension point that was created.
     * @throws CollisionDetectedException
     * @throws SAXException 
     * @throws ParserConfigurationException 
     * @throws TransformerException 
     * @throws TransformerConfigurationException 
     * @throws IOException 
     * @throws ZipException 
     * @throws UnsupportedClassVersionError 
     * @throws ClassCastException 
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public ExtensionPoint createExtensionPoint(IUser user, Locale locale, String name, String className, ExtensionPointKind kind, String fileName, InputStream extensionFile, boolean runPending) throws CollisionDetectedException, InstantiationException, 
                    IllegalAccessException, ClassNotFoundException, ClassCastException, 
                    UnsupportedClassVersionError, ZipException, IOException, TransformerConfigurationException, 
                    TransformerException, ParserConfigurationException, SAXException {
        String extensionPointName = name;
        
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        IAsset extensionAsset = null;

        // Without an uploaded file, the class must be on the manager's own loader. It is
        // instantiated once to check its interface and to supply a name when none was given.
        if(fileName==null || extensionFile==null) {
            //No extension file, create as built-in
            user.assertEntitled(SecurityManager.getManager().getRepositoryResourceGroup(), Entitlement.ADMIN_LITERAL);
            Object epClass = getClass().getClassLoader().loadClass(className).newInstance();
            if(kind.getValue() == ExtensionPointKind.POLICY_GOVERNOR) {
                // Throws ClassCastException when the class does not implement the interface
                // matching kind.
                PolicyGovernor governor = (PolicyGovernor)epClass;
                //Name not set or empty string, use governor name.
                if( UtilitiesCommon.isEmptyStringTrimmed(extensionPointName) ) {
                    extensionPointName = (governor.getName(locale));
                }
            } else if(kind.getValue() == ExtensionPointKind.CUSTOM_REVIEW) {
                CustomReviewProcess reviewProcess = (CustomReviewProcess)epClass;
                //Name not set or empty string, use review process name.
                if( UtilitiesCommon.isEmptyStringTrimmed(extensionPointName) ) {
                    extensionPointName = (reviewProcess.getName());
                }
            }
        } else {
            //extension file will be made into an asset
            extensionAsset = createExtensionAsset(user, locale, name, className, kind, fileName, extensionFile);
            // With an uploaded file, the asset's name becomes the point's name.
            extensionPointName = extensionAsset.getName();
        }
        
        //create extension point
        ExtensionPoint ep = SDOFactory.eINSTANCE.createExtensionPoint();
        ep.setName(extensionPointName);
        ep.setType(kind);
        // The class name and run-pending flag are stored together as a serialized map.
        setConfiguration(ep, className, runPending);
        if(extensionAsset!=null) {
            // Links the point to the asset, and getClassloader loads classes from this asset's
            // files.
            ep.setExtAssetID(new Integer(((RAMAsset)extensionAsset).getDbId()));
        }
        RAMDataRoot root = repos.createEmptyDataRoot();
        root.getExtensionPoints().add(ep);
        repos.applyExtensionPointChanges(root);
        
        return ep;
    }

    private IAsset createExtensionAsset(IUser user, Locale locale, String name, String className, ExtensionPointKind kind, String fileName, InputStream extensionFile) throws IllegalAccessException, InstantiationException, ClassNotFoundException, ZipException, IOException {
        IAsset extensionAsset = null;  //create the asset
        ResourceGroup resourceGroup = SecurityManager.getManager().getRepositoryResourceGroup();
        // Only repository admins may create extension assets. The check runs before any temp files
        // are written.
        user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        ResourceSet resourceSet = repos.getResourceSet();
        ManifestBuilder manifestBuilder = new ManifestBuilder(resourceSet, true, DataUtilities.copy(resourceGroup));
        manifestBuilder.setVersion("1.0");
        manifestBuilder.setAssetTypeLocalized("classif/assetTypesSchema.xmi#comibmramcustomextension");

        //Add the classname attribute
        String customAttributeURI = Utilities.createClassificationSchemaURIString(CUSTOM_EXTENSION_ATTRIBUTTE_CLASSNAME, resourceSet);
        manifestBuilder.initializeCustomAttributes(false, Arrays.asList(new String[] {customAttributeURI}), false);
        manifestBuilder.addCustomAttribute(customAttributeURI, className);

        //build up temporary files and streams temp files.
        File tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), "tempExtension"+System.currentTimeMillis());
        tempFolder.mkdir();
        DeltaAssetFileBuilder fileBuilder = new DeltaAssetFileBuilder(tempFolder, false);
        File artifactFile = null;
        URLClassLoader extensionClassloader = null;
        try {
            //create and add archive as artifact
            artifactFile = copyExtensionToArtifactFile(fileBuilder, fileName, extensionFile);
            addArtifactToManifest(artifactFile, manifestBuilder, fileBuilder, Collections.EMPTY_SET);
        
            // The loader is built from the artifact's own folder, so an uploaded .zip is expanded
            // into "unzip" there. The class is instantiated to verify it and to read its name and
            // description.
            URL[] jarURLs = getFileURLs(artifactFile.getParentFile());
            extensionClassloader = new URLClassLoader(jarURLs, getClass().getClassLoader());
            Object epClass = extensionClassloader.loadClass(className).newInstance();
            StringBuffer extensionDescription = new StringBuffer();
            
            if(kind.getValue() == ExtensionPointKind.POLICY_GOVERNOR) {
                PolicyGovernor governor = (PolicyGovernor)epClass;
                //No name was provided, use name & description from extension
                if(UtilitiesCommon.isEmptyStringTrimmed(name)) {
                    String govName = governor.getName(locale);
                    if(UtilitiesCommon.isEmptyStringTrimmed(govName)) {
                        throw new RAMRuntimeException(CoreMessages.getString("errorMessage_extension_policy_missing_name"));
                    }
                    manifestBuilder.setName(govName);
                    String govDesc = governor.getDescription(locale);
                    if(UtilitiesCommon.isEmptyStringTrimmed(govDesc)) {
                        throw new RAMRuntimeException(CoreMessages.getString("errorMessage_extension_policy_missing_desc"));
                    }
                    manifestBuilder.setShortDescription(govDesc);
                } else {
                    manifestBuilder.setName(name);
                    manifestBuilder.setShortDescription(name);
                }
                //get the name and descriptions of the policy and sub policies
                extensionDescription.append(governor.getName(locale));
                extensionDescription.append(": ");
                extensionDescription.append(governor.getDescription(locale));
                extensionDescription.append("<br><br>");
                AssetPolicy[] policies = governor.getAssetPolicies();
                for(int i=0; i<policies.length; i++) {
                    extensionDescription.append(policies[i].getName(locale));
                    extensionDescription.append(": ");
                    extensionDescription.append(policies[i].getDescription(locale));
                    extensionDescription.append("<br>");
                }
            } else if(kind.getValue() == ExtensionPointKind.CUSTOM_REVIEW) {
                CustomReviewProcess reviewProcess = (CustomReviewProcess)epClass;
                //No name was provided, use name & description from extension
                if(UtilitiesCommon.isEmptyStringTrimmed(name)) {
                    manifestBuilder.setName(reviewProcess.getName());
                    manifestBuilder.setShortDescription(reviewProcess.getDescription());
                } else {
                    manifestBuilder.setName(name);
                    manifestBuilder.setShortDescription(name);
                }
                //get the name and description of the review process
                extensionDescription.append(reviewProcess.getName());
                extensionDescription.append(": ");
                extensionDescription.append(reviewProcess.getDescription());
            }
            manifestBuilder.setDescription(extensionDescription.toString());
        
            try {
                // Submitted as the "ram.repositoryprocess" user, with the requesting user passed
                // alongside. A failure is logged and rethrown.
                extensionAsset = AssetManager.getInstance().submitAsset(SecurityManager.getManager().getUser("ram.repositoryprocess"), manifestBuilder, ManagementStyle.STANDARD_LITERAL, fileBuilder, -1, new IUserInformation[] {user});
                
            } catch (Exception exception) {
                LOGGER.warn("Exception creating extension asset: ", exception);
                throw new RuntimeException(exception);
            }finally {
                if(fileBuilder != null) {
                    fileBuilder.close();
                }
            }
        } finally {
            closeClassLoader(extensionClassloader);
            //delete temp files.
            if(artifactFile != null && artifactFile.exists()) {
                try {
                    //delete unzip directory if it exists.
                    File tempZipDir = getTempUnzipDirectory(artifactFile, false);
                    if(tempZipDir != null && tempZipDir.exists()){
                        StorageAccess.deldir(tempZipDir, true);
                    }
                    //delete artifact file.
                    artifactFile.delete();
                } catch (Exception exception) {
                    LOGGER.warn("Exception deleting extension temp file: ", exception);
                }
            }
        }
        return extensionAsset;
    }

    /**
     * Archive files (.zip, .ras, .war, .ear) are added entry by entry, each replacing any artifact
     * at the same path. Other files become one artifact. Every path that is re-added is taken out
     * of removeArtifacts, and the remaining paths are marked for deletion, also when uploadFile is
     * null.
     */
    public void addArtifactToManifest(File uploadFile, ManifestBuilder manifestBuilder, DeltaAssetFileBuilder fileBuilder, Set<String> removeArtifacts) throws IOException {
        // Only add an artifact if there is an uploaded file.
        if(uploadFile!=null) {
            // Entries are placed at the root of the solution.
            String path = "";
            ZipFile zipFile = getZipFile(uploadFile);
            if (zipFile != null) {
                try {
                    for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        if (entry.isDirectory()) {
                            continue;
                        }
                        Artifact existing = manifestBuilder.getArtifact(entry, path);
                        if (existing != null) {
                            manifestBuilder.removeArtifact(existing);
                        }
                        
                        Artifact newArtifact = manifestBuilder.addArtifact(entry, path);
                        if(newArtifact!=null) {
                            ArtifactDetail artifactDetail = manifestBuilder.getArtifactAdapter().getArtifactDetail(newArtifact);
                            if(artifactDetail!=null) {
                                removeArtifacts.remove(getArtifactFullPath(artifactDetail.getPath(), newArtifact));
                            }
                        }
                    }
                } finally {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        //eat error on close
                    }
                }
            
                // The archive itself goes into the delta once all its entries are in the manifest.
                fileBuilder.addZipFileToDelta(uploadFile, false);
            } else {
                // A plain file is added to the delta before its artifact replaces any artifact of
                // the same name at the root.
                fileBuilder.addFileToDelta(uploadFile);
                Artifact existing = manifestBuilder.getArtifact(path,uploadFile.getName());
                if(existing != null){
                    manifestBuilder.removeArtifact(existing);
                }
                Artifact newArtifact = manifestBuilder.addArtifact(null, uploadFile, null);
                if(newArtifact!=null) {
                    ArtifactDetail artifactDetail = manifestBuilder.getArtifactAdapter().getArtifactDetail(newArtifact);
                    if(artifactDetail!=null) {
                        removeArtifacts.remove(getArtifactFullPath(artifactDetail.getPath(), newArtifact));
                    }
                }
            }
        }
        
        fileBuilder.updateDeleteFile(removeArtifacts);
    }

    /**
     * Creates an extension point for an extension asset
     * 
     * @param user The user who wishes to create the extension point.
     * @param asset The extension asset.
     * @return The extension point that was created.
     * @throws ParserConfigurationException 
     * @throws SAXException 
     * @throws TransformerException 
     * @throws TransformerConfigurationException 
     * @throws IOException 
     * @throws CollisionDetectedException
     */
    public ExtensionPoint createExtensionPoint(IUser user, IAsset asset) throws CollisionDetectedException, TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException {
        // Returns null for a null asset, an asset outside the repository group, a missing class
        // attribute, or a class that is neither governor nor review process. The group check comes
        // before the admin check.
        if(asset!=null) {
            ResourceGroup resourceGroup = SecurityManager.getManager().getRepositoryResourceGroup();
            ResourceGroup assetResourceGroup = asset.getGroup();
            //check to see that asset is in the Repository RG
            if (resourceGroup.getId() != assetResourceGroup.getId()) {
                return null;
            }
            user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);
            IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
            ResourceSet resourceSet = repos.getResourceSet();
            //get the customattributes of the asset
            ManifestAccessor accessor = asset.getManifestAccessor();
            accessor.initializeCustomAttributes(true, Collections.EMPTY_LIST);
            String customAttributeURI = com.ibm.ram.defaultprofile.util.Utilities.createClassificationSchemaURIString(
                    CUSTOM_EXTENSION_ATTRIBUTTE_CLASSNAME,
                    resourceSet);
            ManifestAccessor.CustomAttribute customAttribute = accessor.getCustomAttributes().get(customAttributeURI);
            ExtensionPointKind kind = null;
            if (customAttribute != null && customAttribute.isAttributeSet()) {
                String className = customAttribute.getUnrestrictedAttributeValue();
                if (className != null) {
                    File tempFolder = null;
                    URLClassLoader extensionClassloader = null;
                    try {
                        //extract files from asset
                        tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), "tempExtension"+System.currentTimeMillis());
                        tempFolder.mkdir();
        
                        StorageAccess storage = new StorageAccess();
                        File assetFile = storage.getAssetContents(new URI(((IInternalAsset)asset).getAssetSDO().getStorageURI()));
                        extract(assetFile, tempFolder);
                        URL[] jarURLs = getFileURLs(tempFolder);
                        extensionClassloader = new URLClassLoader(jarURLs, getClass().getClassLoader());
                        // The instance only decides the kind of extension point.
                        Object epClass = extensionClassloader.loadClass(className).newInstance();
                        //set the extension point type
                        if(epClass instanceof PolicyGovernor)
                            kind = ExtensionPointKind.POLICY_GOVERNOR_LITERAL;
                        else if(epClass instanceof CustomReviewProcess)
                            kind = ExtensionPointKind.CUSTOM_REVIEW_LITERAL;
                        else {
                            return null;
                        }
                    } catch (Throwable e) {
                        LOGGER.error(e.getMessage(), e);
                        return null;
                    } finally {
                        closeClassLoader(extensionClassloader);
                        //delete the temp extracted files
                        if(tempFolder != null) {
                            StorageAccess.deldir(tempFolder, true);
                        }
                    }
            
                    //check if there already exists an extension point already using the asset, then dont create another.
                    RAMDataRoot root = repos.getExtensionPoints(kind);
                    List extensionPoints = root.getExtensionPoints();
                    boolean exist = false;
                    for(int i=0; i<extensionPoints.size(); i++) {
                        ExtensionPoint ep = (ExtensionPoint)extensionPoints.get(i);
                        if(ep.getExtAssetID()!=null && ep.getExtAssetID().intValue()==((IInternalAsset)asset).getDbId()) {
                            exist = true;
                            return ep;
                        }
                    }
                    
                    if(!exist) {
                        //create an extension point
                        ExtensionPoint ep = SDOFactory.eINSTANCE.createExtensionPoint();
                        ep.setName(asset.getName());
                        ep.setType(kind);
                        ep.setExtAssetID(((IInternalAsset)asset).getDbId());
                        // New points from an existing asset start with run-pending false.
                        setConfiguration(ep, className, false);
                        root = repos.createEmptyDataRoot();
                        root.getExtensionPoints().add(ep);
                        repos.applyExtensionPointChanges(root);
                        return ep;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Updates an extension point
     * 
     * @param user The user who wishes to create the extension point.
     * @param locale The locale for the extension point.
     * @param extensionID The database ID of the extension point
     * @param fileName The file name of the artifact.
     * @param extensionFile The extension file.
     * @param runPending Flag specifying whether to run the extension point pending or all.
     * @return The extension point that was updated.
     * @throws CollisionDetectedException
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws TransformerConfigurationException
     * @throws TransformerException
     */
    public ExtensionPoint updateExtensionPoint(IUser user, Locale locale, int extensionID, String fileName, InputStream extensionFile, boolean runPending) throws CollisionDetectedException, 
                    InstantiationException, IllegalAccessException, ClassNotFoundException, ClassCastException, 
                    UnsupportedClassVersionError, ExtensionPointNotFoundException, DeadlockException, 
                    AssetNotFoundException, ZipException, IOException, ParserConfigurationException, 
                    SAXException, TransformerConfigurationException, TransformerException {
        //Check security
        
        ResourceGroup resourceGroup = SecurityManager.getManager().getRepositoryResourceGroup();
        user.assertEntitled(resourceGroup, Entitlement.ADMIN_LITERAL);
        //get the extension point
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getExtensionPoint(extensionID);
        ExtensionPoint ep = root.getExtensionPoints().get(0);
        int assetCollisionCount=-1;
        
        // The default policy governor has no asset to replace, so only its run-pending flag is
        // saved.
        if(DEFAULT_POLICY_GOVERNOR_CLASS_NAME.equals(getClassName(ep))) {  // policy governor cannot be changed, just update run pending.
            setRunAsPending(ep, runPending);
            repos.applyExtensionPointChanges(root);
            return ep;
        }
        
        if(fileName == null || extensionFile == null ){//we are not updating the extension point file
            try {
                // With no new file, the class must load from the manager's own loader. The
                // extension then runs as built-in, and its asset is deleted. A
                // ClassNotFoundException leaves the asset link unchanged, and only the run-pending
                // flag is saved.
                Object epClass = getClass().getClassLoader().loadClass(getClassName(ep)).newInstance();
                //the casts check that the class implements the expected interface
                if(ep.getTypeId() == 1 ) {
                    PolicyGovernor policyGovernor = (PolicyGovernor)epClass;
                }
                else if(ep.getTypeId() == 0) {
                    CustomReviewProcess customReviewProcess = (CustomReviewProcess)epClass; 
                }
                if(ep.getExtAssetID()!=null) {
                    //delete the extension asset if not null
                    try {
                        IAsset asset = AssetManager.getInstance().getAsset(user, ep.getExtAssetID().intValue());
                        // The revision count is read before deletion so that the local folder
                        // "dbid-<id>_<count>" can still be found and removed at the end.
                        assetCollisionCount = asset.getRevisionCount();
                        AssetManager.getInstance().deleteAsset(user, asset); 
                    } catch (AssetNotFoundException e) {
                        LOGGER.warn("Extension asset not found: ", e);
                    }
                }
                //set extension asset id to null in the extension point
                ep.setExtAssetID(null);
            } catch (ClassNotFoundException e) {
                //ignore, leave the extension point as is
            }
            setRunAsPending(ep, runPending);
            repos.applyExtensionPointChanges(root);
        } else {
            //we are updating the extension point file
            IAsset extensionAsset = null;
            if(ep.getExtAssetID()!=null) {
                //update the asset
                extensionAsset = AssetManager.getInstance().getAsset(user, ep.getExtAssetID().intValue());
                // The revision count is captured before the update so that the folder of the
                // replaced revision is the one deleted below.
                assetCollisionCount = extensionAsset.getRevisionCount();
                ManifestBuilder manifestBuilder = extensionAsset.getManifestBuilder(0);
                //build up temporary files and streams temp files.
                File tempFolder = new File(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), "tempExtension"+System.currentTimeMillis());
                tempFolder.mkdir();
                DeltaAssetFileBuilder deltaBuilder = new DeltaAssetFileBuilder(tempFolder, true);
                File artifactFile = null;
                URLClassLoader extensionClassloader = null;
                try {
                    // Paths of all current solution artifacts are collected before the solution is
                    // cleared. addArtifactToManifest then removes each path the new upload brings
                    // back, so only artifacts absent from the new upload are marked for deletion.
                    Set<String> removeArtifacts = clearSolution(manifestBuilder);
                    
                    artifactFile = copyExtensionToArtifactFile(deltaBuilder, fileName, extensionFile);
                    addArtifactToManifest(artifactFile, manifestBuilder, deltaBuilder, removeArtifacts);
        
                    //create and verify the extension point class existence from the jar
                    URL[] jarURLs = getFileURLs(artifactFile.getParentFile());
                    extensionClassloader = new URLClassLoader(jarURLs, getClass().getClassLoader());
                    // The class named in the stored configuration must exist in the new upload. An
                    // update never changes the class name.
                    Object epClass = extensionClassloader.loadClass(getClassName(ep)).newInstance();
                    StringBuffer extensionDescription = new StringBuffer();
                    if(ep.getTypeId() == 1) {
                        PolicyGovernor governor = ((PolicyGovernor)epClass);
                        // On update, the name and descriptions always come from the extension
                        // class, unlike creation, where a given name takes precedence.
                        manifestBuilder.setName(governor.getName(locale));
                        manifestBuilder.setShortDescription(governor.getDescription(locale));
                        //get the name and descriptions of the policy and sub policies
                        extensionDescription.append(governor.getName(locale));
                        extensionDescription.append(": ");
                        extensionDescription.append(governor.getDescription(locale));
                        extensionDescription.append("<br><br>");
                        AssetPolicy[] policies = governor.getAssetPolicies();
                        for(int i=0; i<policies.length; i++) {
                            extensionDescription.append(policies[i].getName(locale));
                            extensionDescription.append(": ");
                            extensionDescription.append(policies[i].getDescription(locale));
                            extensionDescription.append("<br>");
                        }
                    } else if(ep.getTypeId() == 0) {
                        CustomReviewProcess reviewProcess = ((CustomReviewProcess)epClass);
                        manifestBuilder.setName(reviewProcess.getName());
                        manifestBuilder.setShortDescription(reviewProcess.getDescription());
                        //get the name and description of the review process
                        extensionDescription.append(reviewProcess.getName());
                        extensionDescription.append(": ");
                        extensionDescription.append(reviewProcess.getDescription());
                    }
                    manifestBuilder.setDescription(extensionDescription.toString());
                    
                    try {
                        AssetManager.getInstance().updateAsset(user, extensionAsset, manifestBuilder, true, deltaBuilder, null, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, null);
                    } catch (Exception exception) {
                        LOGGER.warn("Exception creating extension asset: ", exception);
                        throw new RuntimeException(exception);
                    }
                } catch (ZipException e) {
                    //extract/build extension error;
                    e.printStackTrace();
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }finally {
                    if(deltaBuilder != null) {
                        deltaBuilder.close();  //close because the next step is deleting files.
                    }
                    closeClassLoader(extensionClassloader);
                    //delete temp files.
                    if(artifactFile != null && artifactFile.exists()) {  // extension 'zip' to delete
                        try {
                            //delete unzip directory if it exists.
                            File unzipDirectory = getTempUnzipDirectory(artifactFile, false);
                            if( unzipDirectory != null && unzipDirectory.exists()) {
                                StorageAccess.deldir(unzipDirectory, true);
                            }
                            //delete artifact
                            artifactFile.delete();
                        } catch (Exception exception) {
                            LOGGER.warn("Exception deleting extension temp file: ", exception);
                        }
                    }
                }
                setRunAsPending(ep, runPending);
                repos.applyExtensionPointChanges(root);
            }
            else {
                //create the asset, extension ID should be null
                extensionAsset = createExtensionAsset(user, locale, ep.getName(), getClassName(ep), ep.getType_(), fileName, extensionFile);
                ep.setExtAssetID(((IInternalAsset)extensionAsset).getDbId());
                setRunAsPending(ep, runPending);
                repos.applyExtensionPointChanges(root);
            }
        }
        //invalidate ClassLoader Cache
        ICacheEntry<ClassLoader> extensionClassloaderCache = extensionClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + extensionID);
        if(extensionClassloaderCache!=null)
            extensionClassloaderCache.invalidateValue();
        //delete local extension file
        File extensionDirectory = new File(StorageAccess.getRAMExtensionFolder().getAbsolutePath(), "dbid-" + extensionID + "_" + assetCollisionCount);
        if(extensionDirectory.exists()) {
            StorageAccess.deldir(extensionDirectory, true);
        }
        return ep;
    }

    /**
     * This method clears the solution entries and returns a 
     * collection of the full paths of all of the artifacts.
     * 
     * @param manifestBuilder  ManifestBuilder containing solution.
     * @return Set<String>  Full paths of all artifacts in solution, with file separator ('/').
     */
    private Set<String> clearSolution(ManifestBuilder manifestBuilder) {
        // Each path uses "/" as separator and has no leading slash, matching the form
        // addArtifactToManifest removes from the set.
        Set<String> artifactsToRemove = new HashSet<String>();
        
        if (manifestBuilder.getSolution() != null && manifestBuilder.getSolution().getArtifact() != null) {
            List<Artifact> children = manifestBuilder.getSolution().getArtifact();
            for(Artifact childArtifact : children) {
                addToArtifactsRemoveCollection(artifactsToRemove, childArtifact, "/");
            }
        }
        manifestBuilder.clearSolution();
        return artifactsToRemove;
    }

    /**
     * Adds the full path of this artifact to the collection of full paths.
     * If it is a folder, all of its children will be also added. 
     * 
     * @param artifactsToRemove Collection with full paths.
     * @param artifact Artifact to be removed.
     * @param path Path of the artifact's parent, with file separator ('/').
     */
    protected void addToArtifactsRemoveCollection(Set<String> artifactsToRemove, Artifact artifact, String path) {
        if(ManifestAccessor.isFolder(artifact)) {
            // A folder's own full path becomes the parent path for its children, so nesting "lib"
            // then "ext" gives "lib/ext/a.jar".
            path = getArtifactFullPath(path, artifact);
            List<Artifact> children = artifact.getArtifact();
            for(Artifact childArtifact : children) {
                addToArtifactsRemoveCollection(artifactsToRemove, childArtifact, path);
            }
        }
        else {
            //don't add blob and cache entries because the are not uploaded artifacts.
            if(!(ManifestAccessor.isURLArtifact(artifact) || ManifestAccessor.isURLCacheArtifact(artifact))) {
                // URL and URL-cache artifacts have no uploaded file, so they are never queued for
                // deletion.
                artifactsToRemove.add(getArtifactFullPath(path, artifact));
            }
        }
    }

    /**
     * Builds a "/"-separated path without a leading slash, e.g. ("/", a.jar) gives "a.jar",
     * ("/lib", a.jar) gives "lib/a.jar", and ("lib", a.jar) gives "lib/a.jar".
     */
    protected String getArtifactFullPath(String path, Artifact artifact) {
        if ("/".equals(path) || UtilitiesCommon.isEmptyString(path)) {
            return artifact.getName();
        }
        else if (path.charAt(0) == '/') {
            return new StringBuilder(path.substring(1)).append('/').append(artifact.getName()).toString();
        } else {
            return new StringBuilder(path).append('/').append(artifact.getName()).toString();
        }
    }
    
    /**
     * Deletes the specified extension point.
     * 
     * @param user The user who wishes to delete the extension point.
     * @param extensionID The extension ID to delete.
     * @throws CollisionDetectedException
     * @throws ExtensionPointNotFoundException
     */
    public void deleteExtensionPoint(IUser user, int extensionID) throws ExtensionPointNotFoundException, CollisionDetectedException {
        //check security: user is an Admin
        user.assertEntitled(SecurityManager.getManager().getRepositoryResourceGroup(), Entitlement.ADMIN_LITERAL);
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();
        RAMDataRoot root = repos.getExtensionPoint(extensionID);
        ExtensionPoint ep = root.getExtensionPoints().get(0);
        // The asset id is read before the point is deleted, because it is needed to delete the
        // asset afterwards.
        Integer extensionAssetId = ep.getExtAssetID();
        ((DataObject)ep).delete();
        repos.applyExtensionPointChanges(root);
        
        //Invalidate classloader cache
        ICacheEntry<ClassLoader> extensionClassloaderCache = extensionClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + extensionID);
        if(extensionClassloaderCache!=null)
            extensionClassloaderCache.removeValue();
        
        //Delete any corresponding review processes
        ReviewManager.getInstance().deleteCustomReviewProcessesByExtension(new int[]{extensionID}, user);
        
        //delete the extension asset
        int assetCollisionCount=-1;
        if(extensionAssetId!=null) {
            try {
                IAsset asset = AssetManager.getInstance().getAsset(user, extensionAssetId.intValue());
                assetCollisionCount = asset.getRevisionCount();
                AssetManager.getInstance().deleteAsset(user, asset);
            } catch (AssetNotFoundException e) {
                LOGGER.warn("Extension asset not found: ", e);
            }
        }
        //delete the local extension files
        File extensionDirectory = new File(StorageAccess.getRAMExtensionFolder().getAbsolutePath(), "dbid-" + extensionID + "_" + assetCollisionCount);
        if(extensionDirectory.exists())
            StorageAccess.deldir(extensionDirectory, true);
    }

    /**
     * Extracts the specified file to the target folder.
     * 
     * @param file The file to extract
     * @param targetFolder The target folder to extract the file to
     * @throws ZipException
     * @throws IOException
     */
    private void extract(File file, File targetFolder) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(file);
        try {
            String targetPath = targetFolder.getCanonicalPath();
            // Appending the separator keeps a sibling such as "/tmp/ext2/a.jar" from passing as
            // inside "/tmp/ext".
            String targetPrefix = targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File extractedFile = new File(targetFolder, entry.getName());
                String extractedPath = extractedFile.getCanonicalPath();
                // Rejects any entry whose canonical path falls outside the target folder, e.g.
                // "../x.jar". Extraction stops with IllegalStateException, and files already
                // written stay in place.
                if (!extractedPath.equals(targetPath) && !extractedPath.startsWith(targetPrefix)) {
                    throw new IllegalStateException("Unable to extract " + entry.getName()
                            + " from zip " + file.getAbsolutePath() + " outside of folder:"
                            + targetFolder.getAbsolutePath());
                }
                if (entry.isDirectory()) { // Create directory.
                    if (!extractedFile.exists()) {
                        if (!extractedFile.mkdirs()) {
                            throw new IllegalStateException("Unable to extract " + entry.getName()
                                    + " from zip " + file.getAbsolutePath() + " to folder:"
                                    + targetFolder.getAbsolutePath());
                        }
                    }
                }
                else { // Extract file.
                    //make sure the parent has been extracted
                    if ((!extractedFile.exists()) && (!extractedFile.getParentFile().exists())) {
                        if (!extractedFile.getParentFile().mkdirs()) {
                            throw new IllegalStateException("Unable to extract " + entry.getName()
                                    + " from zip " + file.getAbsolutePath() + " to folder:"
                                    + targetFolder.getAbsolutePath());
                        }
                    }
                    FileOutputStream fos = new FileOutputStream(extractedFile);
                    InputStream entryStream = zipFile.getInputStream(entry);
                    UtilitiesCommon.copyStreams(entryStream, fos, null, true, true);
                }
            }
        } finally {
            zipFile.close();
        }
    }
    
    /**
     * Closes a class loader made to inspect an extension jar, so its jar files are released
     * before the temporary files are deleted. A failure to close is logged only.
     */
    private static void closeClassLoader(URLClassLoader extensionClassloader) {
        if(extensionClassloader != null) {
            try {
                extensionClassloader.close();
            } catch (IOException e) {
                LOGGER.warn("Exception closing extension class loader: ", e);
            }
        }
    }

    private URL[] getFileURLs(File targetFolder) throws ZipException, IOException {
        List fileURLs = new ArrayList();
        //create an array of URLs of all the files/jars in the directory;
        if(targetFolder.isDirectory()) {
            File[] children = targetFolder.listFiles();
            for(int i=0;i<children.length;i++) {
                // Only names ending in ".jar", matched case-sensitively, become classpath URLs.
                // Other files are ignored.
                if(children[i].getAbsolutePath().endsWith(".jar")) {
                    try {
                        fileURLs.add(children[i].toURL());
                    } catch (MalformedURLException e) {
                        LOGGER.warn("Error creating extension file URL: ", e);
                    }
                }
                else if(children[i].getAbsolutePath().endsWith(".zip")){
                    File unzipDirectory = getTempUnzipDirectory(children[i],true);
                    extract(children[i], unzipDirectory);
                    // The first .zip child found is expanded into a sibling "unzip" folder, and
                    // only the jars found there (searched the same way) are returned. Jars
                    // collected before it and any later children are not included.
                    return getFileURLs(unzipDirectory);
                }
            }
        }
        return (URL[])fileURLs.toArray(new URL[fileURLs.size()]);
    }
    
    private File getTempUnzipDirectory(File file, boolean createIfNotExist) {
        // The folder is always "unzip" next to the given file, so archives in the same folder
        // share it, and cleanup code finds it by the same rule.
        File unzipDirectory = new File(file.getParentFile().getAbsolutePath(), "unzip");
        if(!unzipDirectory.exists() && createIfNotExist) {
            unzipDirectory.mkdirs();
        }
        return unzipDirectory;
    }
    
    
    /**
     * Archive names go through createZipFile, while other files keep fileName. Returns null when
     * the copy fails.
     */
    private File copyExtensionToArtifactFile(DeltaAssetFileBuilder fileBuilder, String fileName, InputStream extensionFile) {
        File file;
        if(isZipFile(fileName)) {
            file = fileBuilder.createZipFile("");
        } else {
            file = fileBuilder.createArtifactFile("", fileName);
        }
        try {
            UtilitiesCommon.copyStreams(extensionFile, new FileOutputStream(file), null, true, true);
            return file;
        } catch (IOException e) {
            LOGGER.error("Error copying temp file", e);
            return null;
        }
    }
    
    private static final String[] expandedFileExtensions = {".zip", ".ras", ".war", ".ear" };

    public boolean isZipFile(String file) {
        // Suffix match is case-insensitive, e.g. "EXT.ZIP" counts as an archive.
        String filename = file.toLowerCase();
        for (int i = 0; i < expandedFileExtensions.length; ++i) {
            if (filename.endsWith(expandedFileExtensions[i])) { return true; }
        }
        return false;
    }

    /**
     * Returns null for non-archive names, which addArtifactToManifest then treats as a single
     * file.
     */
    public ZipFile getZipFile(File file) {
        for (int i = 0; i < expandedFileExtensions.length; ++i) {
            String filename = file.getName().toLowerCase();
            if (filename.endsWith(expandedFileExtensions[i])) { return BaseFileSystemPersistenceAdapter
                            .getZipFile(file); }
        }
        return null;
    }
    
    /**
     * deletes the extension point corresponding to the asset. Called only internally
     * when the asset holding the extension point object is deleted.
     * 
     * @param asset the extension artifact asset.
     */
    public void deleteExtensionPoint(IUser user, IAsset asset) {
        IRepositoryAccess repos = IRepositoryAccess.FACTORY.getInstance();  
        //need to check for both types of extension points
        RAMDataRoot root = repos.getExtensionPoints(ExtensionPointKind.POLICY_GOVERNOR_LITERAL);
        List extensionPoints = root.getExtensionPoints();

        //loop through the extension points;
        for(int i=0; i<extensionPoints.size(); i++) {
            //find corresponding point using same extID(asset) as this one
            ExtensionPoint ep = (ExtensionPoint)extensionPoints.get(i);
            if(ep.getExtAssetID()!=null && ep.getExtAssetID().intValue()==((IInternalAsset)asset).getDbId()) {
                // The cached loader is dropped before the point is deleted.
                ICacheEntry<ClassLoader> extensionClassloaderCache = extensionClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + ep.getId());
                if(extensionClassloaderCache!=null)
                    extensionClassloaderCache.removeValue();
                
                try {
                    //delete the extension point
                    ((DataObject)ep).delete();
                    repos.applyExtensionPointChanges(root);
                } catch (CollisionDetectedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
                return;
            }
        }
        
        //custom review extension point
        root = repos.getExtensionPoints(ExtensionPointKind.CUSTOM_REVIEW_LITERAL);
        extensionPoints = root.getExtensionPoints();
        //loop through the extension points;
        for(int i=0; i<extensionPoints.size(); i++) {
            //find corresponding point using same extID(asset) as this one
            ExtensionPoint ep = (ExtensionPoint)extensionPoints.get(i);
            if(ep.getExtAssetID()!=null && ep.getExtAssetID().intValue()==((IInternalAsset)asset).getDbId()) {
                ICacheEntry<ClassLoader> extensionClassloaderCache = extensionClassloaderMap.getCacheEntry(CLASSLOADER_CACHE_KEY + ep.getId());
                if(extensionClassloaderCache!=null)
                    extensionClassloaderCache.removeValue();
                
                try {
                    //delete the extension point
                    ((DataObject)ep).delete();
                    repos.applyExtensionPointChanges(root);
                    
                    //delete any corresponding custom review processes
                    ReviewManager reviewMngr = ReviewManager.getInstance();
                    reviewMngr.deleteCustomReviewProcessesByExtension(new int[]{ep.getId()}, user);
                } catch (CollisionDetectedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
                
            }
        }
    }
    
    /*
     * Keys of the extension point configuration map: class name and run pending setting.
     */
    public static final String CLASS_NAME_CONFIG    = "CLASS";
    public static final String RUN_AS_PENDING_CONFIG  = "PENDING";
    
    /*
     *  Extracts Extension class name from the extension point
     */
    public static String getClassName(ExtensionPoint ep) throws ParserConfigurationException, SAXException, IOException {
        Map map = getConfigurationMap(ep);
        return (String)map.get(CLASS_NAME_CONFIG);
    }
    /*
     * Gets the extension point's run pending setting.
     */
    public static boolean runAsPending(ExtensionPoint ep) throws ParserConfigurationException, SAXException, IOException {
        Map map = getConfigurationMap(ep);
        // Missing or non-Boolean-free maps default to false here.
        Boolean value = (Boolean)map.get(RUN_AS_PENDING_CONFIG);
        //Default to false
        if(value!=null)   
            return value.booleanValue();
        else
            return false;
    }

    /*
     *  Sets the Extension class name into the extension point configuration
     */
    public static void setClassName(ExtensionPoint ep, String className) throws TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException {
        Map map = getConfigurationMap(ep);
        map.put(CLASS_NAME_CONFIG, className);
        setConfiguration(ep, map);
    }

    /*
     * Sets the extension point's run pending setting into its configuration.
     */
    public static void setRunAsPending(ExtensionPoint ep, boolean runAsPending) throws TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException {
        Map map = getConfigurationMap(ep);
        // Stored as a Boolean because runAsPending casts the value back to Boolean.
        map.put(RUN_AS_PENDING_CONFIG, new Boolean(runAsPending));
        setConfiguration(ep, map);
    }

    /*
     *  Gets extension point attribute Configuration
     */
    public static Map<Object,Object> getConfigurationMap(ExtensionPoint ep) throws ParserConfigurationException, SAXException, IOException {
        String config = ep.getConfiguration();
        Map<Object, Object> map = null;
        
        if (SerializationHelper.isValidXMLToDecode(config)) {
            SerializationHelper serializationHelper = new SerializationHelper(config);
            map = (Map)serializationHelper.deserialize();
        }  else {
            map = new HashMap<Object, Object>();
            // A configuration that is not serialized XML is taken to be just the class name. The
            // map then has no PENDING key, and runAsPending reports false.
            map.put(CLASS_NAME_CONFIG, config);  //non-XML configuration holds only the class name
        }
        return map;
    }
    
    /*
     *  Sets the configuration object into the provided extension point 
     */
    public static void setConfiguration(ExtensionPoint ep, Map<?,?> map) throws TransformerConfigurationException, TransformerException, ParserConfigurationException {
        // Replaces the whole configuration string, so callers pass the full map read by
        // getConfigurationMap.
        SerializationHelper serializationHelper = new SerializationHelper(map);
        String xml = serializationHelper.serialize();
        ep.setConfiguration(xml);
    }
    /*
     * Set the configuration to the extension point.
     */
    public static void setConfiguration(ExtensionPoint ep,String className,  boolean runAsPending) throws TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException {
        // The existing map is read first, so keys other than CLASS and PENDING survive the
        // rewrite.
        Map map = getConfigurationMap(ep);
        map.put(RUN_AS_PENDING_CONFIG, new Boolean(runAsPending));
        map.put(CLASS_NAME_CONFIG, className);
        setConfiguration(ep, map);
    }

}
