/*
 * Drives one build of a Lucene index for a search configuration. buildIndex first resolves the
 * working directory and holds a native file-system lock on it by keeping an IndexWriter open. It
 * then records the configuration and version numbers in fields and calls getCurrentIndex to decide
 * between a full and an incremental build. Next it passes a DocIndexer to the subclass's
 * updateDocs. After the update, the doc list is deleted on failure or stored with the new versions
 * when they changed, and the lock writer and directory are closed. getIndexLocation chooses the
 * primary or backup directory from a repository property. getSearchRole maps roles held by the
 * anonymous or registered pseudo-users to fixed tokens and needs initializeExplicitRoles to have
 * run first.
 */
package com.ibm.fsearch.index;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.config.SearchConfig;
import com.ibm.fsearch.util.TimeFormatter;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.User;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NativeFSLockFactory;

/**
 * Used to build the index by DocListBuilder
 */
public abstract class AbstractIndexBuilder implements IndexBuilder
{

    private static Logger logger = Logger.getLogger(AbstractIndexBuilder.class);

    /**
     * Subclasses supply the logger used for build messages; the static logger above is used only
     * by initializeExplicitRoles.
     */
    protected abstract Logger getLogger();

    /**
     * Reset to false in buildIndex and then set by getCurrentIndex; true means the index is
     * rebuilt from scratch and the doc list is stored unconditionally afterwards.
     */
    private boolean createNew;

    /**
     * Assigned by getCurrentIndex for the primary index path; it holds the config timestamp and
     * versions of the last stored build, which buildIndex compares against.
     */
    private DocList docList;

    private DocIndexer docIndexer;

    private SearchConfig searchConfig;

    private FacetData facetData;

    private IFacetMappingsSet facetMappingSet;

    private IndexConfig indexConfig;

    private ConfigLastModified configLastModified;

    private boolean useCompoundIndex;

    /**
     * Cached lock factory; it is reused across builds as long as lockLocation still equals the
     * resolved index location.
     */
    private NativeFSLockFactory lock;

    private String lockLocation;

    private long incVersion;

    private long fullVersion;

    /**
     * Null until initializeExplicitRoles succeeds for the anonymous user; getSearchRole reads it.
     */
    private Set<Integer> explicitAnonRoleIds; // derived from ram.anyuser

    /**
     * Null until initializeExplicitRoles succeeds for the registered user; getSearchRole reads it.
     */
    private Set<Integer> explicitRegisteredRoleIds; // derived from ram.registereduser

    // implicitly created roles for use with the ram.anyuser and ram.registereduser roles
    private static final String ROLE_ANON = "u0";

    private static final String ROLE_REGISTERED = "u1";


    /**
     * @return the searchConfig
     */
    protected SearchConfig getSearchConfig()
    {
        return searchConfig;
    }

    /**
     * @return the facetData
     */
    protected FacetData getFacetData()
    {
        return facetData;
    }

    /**
     * @return the facetMappingSet
     */
    protected IFacetMappingsSet getFacetMappingSet()
    {
        return facetMappingSet;
    }

    /**
     * @return the indexConfig
     */
    protected IndexConfig getIndexConfig()
    {
        return indexConfig;
    }

    /**
     * @return the createNew
     */
    protected boolean isCreateNew()
    {
        return createNew;
    }

    /**
     * @return the docList
     */
    protected DocList getDocList()
    {
        return docList;
    }

    /**
     * @return the docIndexer
     */
    protected DocIndexer getDocIndexer()
    {
        return docIndexer;
    }

    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.fsearch.index.IndexBuilder#buildIndex(com.ibm.fsearch.config.SearchConfig, long, long, boolean,
     * boolean)
     */
    @Override
    public IndexStatus buildIndex(SearchConfig searchConfig, long fullVer, long incVer, boolean forceBuild,
            boolean useBackup) throws IndexBuilderException
    {
        IndexStatus indexStatus = null;
        IndexWriter lockIndex  = null;
        Directory lockDirectory=null;
        boolean createLockIndex = false;
        String indexLocation = null;
        // useBackup selects the other of the two configured directories (see getIndexLocation).
        // This base path is locked here, while getCurrentIndex opens the index under it with the
        // primary suffix appended.
        indexLocation = getIndexLocation(searchConfig,useBackup);
        if (getLogger().isDebugEnabled())
        {
            getLogger().debug(new StringBuilder("Building index: location > ").append(indexLocation).toString());
        }
        
        // Use native file system lock to prevent two
        // Java processes from changing the same index directory
        try
       { 
       
           // The factory is created again whenever the indexLocation differs from the one it was
           // created for.
           if (lock== null || !indexLocation.equals(lockLocation)){       
               lock = new NativeFSLockFactory(indexLocation);
               lockLocation = indexLocation;
           }
           // When no index exists at this location yet, the lock writer is later opened with
           // create=true so that it lays down an empty index structure to lock on.
           if (!IndexReader.indexExists(indexLocation)) 
           {
               createLockIndex=true;
           } // no need to open an index that has no locks
           else if (IndexWriter.isLocked(indexLocation))
           {
               // Without forceBuild, a held lock aborts the run. With forceBuild, the existing
               // lock is removed regardless of who holds it, and the build continues.
               if (!forceBuild)
               {
                    getLogger().warn("Another instance of index builder is already running, terminating process now");
                    throw new IndexBuildInProgressException();
               }
               else{
                    Directory unlockDirectory = FSDirectory.getDirectory(indexLocation, lock);
                    try
                    {
                        IndexWriter.unlock(unlockDirectory);
                    }
                    finally
                    {
                        unlockDirectory.close();
                    }
               }

           }
           
         
           getLogger().debug("Creating lock index");
           // Opening an IndexWriter on a directory that uses the native lock factory acquires the
           // write lock. That lock is held until lockIndex is closed in the outer finally block,
           // which keeps a second builder process out.
           lockDirectory=FSDirectory.getDirectory(indexLocation, null);
           lockDirectory.setLockFactory(lock);
           lockIndex = new IndexWriter(lockDirectory, new SimpleAnalyzer(), createLockIndex);
           // Cleared for each run; getCurrentIndex may set it back to true.
           createNew = false;
           // Initialize search config
           this.searchConfig = searchConfig;

           fullVersion = fullVer;
           incVersion = incVer;
           facetData = getSearchConfig().getFacetData();
           indexConfig = getSearchConfig().getIndexConfig();
           facetMappingSet = getSearchConfig().getFacetMappingsSet();
           configLastModified = getSearchConfig().getConfigLastModified();
             
           // getCurrentIndex also assigns docList and createNew, so it must run before updateDocs
           // and before the doc list handling below.
           IndexImpl index = getCurrentIndex(fullVersion,useBackup);
           if (index==null)
           {
               // Returns an empty status; the outer finally block still releases the lock.
               return new IndexStatus(0,null);
           }
           docIndexer = new DocIndexerImpl(index, indexConfig, facetData, useCompoundIndex);

           long startTime = System.currentTimeMillis();

           boolean finished = false;
           try
           {
               // createNew tells the subclass whether this is a full rebuild or an incremental
               // update from incVersion.
               indexStatus = updateDocs(docIndexer, incVersion, createNew);
               // a new index with no added docs still has to be committed
               if(createNew && indexStatus.getDocsAdded() == 0)
               {
                   docIndexer.commitIndex();
               }
               finished = true;
           }
           catch (RuntimeException re)
           {
               getLogger().error("RuntimeException during index building", re);
               // Throw exception to notify the failure
               throw re;
           }
           catch (IOException e)
           {
               getLogger().error("IOException during index building", e);
               // Throw exception to notify the failure
               throw e;
           }
           finally
           {
               // finished becomes true only after updateDocs and the optional commit succeed, so
               // any throwable leaves it false. Deleting the doc list then makes the next
               // incremental request fall back to a full build, because getCurrentIndex checks
               // docList.exists().
               if (!finished)
               {
                   getLogger().error("IndexBuilder did not successful complete. Marking corrupt index for deletion.");
                   // if update fails we need to rebuild the index,
                   // so corrupt index id is marked for deletion
                   docList.delete();
               }

               // The indexer is closed on both success and failure, after the doc list has been
               // deleted.
               docIndexer.close();
           }

           if (getLogger().isInfoEnabled())
           {
               getLogger().info(
                       new StringBuilder("Indexed documents in ").append(
                               TimeFormatter.format((int) (System.currentTimeMillis() - startTime) / 1000)).toString());
               getLogger().info(
                       new StringBuilder("Added: ").append(indexStatus.getDocsAdded()).append(". Updated: ")
                               .append(indexStatus.getDocsUpdated()).append(". Deleted: ").append(
                                       indexStatus.getDocsDeleted()).append("; added: ").append(
                                       indexStatus.getDocsAdded()).toString());
           }

           // Store doc list if needed
           if (createNew || docList.getConfigLastModified() != configLastModified
                   || docList.getFullVersion() != fullVersion || docList.getIncrementVersion() != incVersion)
           {
               docList.store(configLastModified, fullVersion, incVersion);
           }
            getLogger().debug("Index building complete");
           return indexStatus;
       } 
       catch (IOException e)
       {
           // IOExceptions from anywhere in the build, including those rethrown from updateDocs
           // above, are wrapped in IndexBuilderException.
           throw new IndexBuilderException(e);
       }
        finally {
             // Runs whether the build succeeded, failed or returned early. Errors while closing
             // are logged and not rethrown, so they never replace the build's own result or
             // exception.
             try{
                getLogger().debug(new StringBuilder("Closing lock directory: lockDir = ").append(lockDirectory).append(", lockIndex = ").append(lockIndex).toString()); 
                if (lockDirectory!=null){
                    lockDirectory.close();
                    
                }
                if(lockIndex!=null){
                    lockIndex.close();
                }  
              
           } catch(IOException e){
               getLogger().error("Error closing the lock index",e);
           }
        }
     
    }

    /**
     * Creates the index.
     * 
     * @param docIndexer
     * @param incVer
     * @param createNew
     * @return the index status object, indicating whether docs were added, updated, or deleted
     * @throws IOException
     *             if the Lucene index cannot be updated
     */
    protected abstract IndexStatus updateDocs(DocIndexer docIndexer, long incVer, boolean createNew) throws IOException;

    
    /**
     * Determine which index is up to date and usable, and which needs to have its content replaced.
     * 
     * @param fullVer
     * @param useBackup
     * @return The index location to update
     * @throws IndexBuilderException
     *             if an IOException occurs while checking which index to be built
     */
    public IndexImpl getCurrentIndex(long fullVer,boolean useBackup)
            throws IndexBuilderException
    {
        getLogger().debug("Checking which index directory to be built");

        IndexImpl index = null;
        
        IndexImpl selectedIndex = null;
        
        String indexLocation = null;
        // The base location and getPrimaryIndexLocation() are concatenated directly, with no
        // separator added between them.
        indexLocation = getIndexLocation(getSearchConfig(),useBackup)+getSearchConfig().getPrimaryIndexLocation();
        
       
       

        try
        {
                File destDir = new File(indexLocation);
                // A path that exists but is a file is rejected; a path that does not exist is
                // opened with create=true.
                if (destDir.exists() && !destDir.isDirectory())
                {
                    getLogger().error(new StringBuilder("The specified index directory is not a directory: ").append(destDir).toString());
                    throw new IOException(new StringBuilder("The specified index directory is not a directory: ").append(destDir).toString());
                }
                else
                {
                    index = DocIndexerImpl.openIndex(destDir, !destDir.exists());
                }

                // Both branches use the same index and doc list path; the first one also forces a
                // full build because the opened index reports that it needs creating.
                if (index.isCreateNew())
                {
                    getLogger().debug("Primary is empty or corrupt and so selected for building index, full build required");
                    docList = new DocListImpl(indexLocation);
                    selectedIndex = index;
                    createNew = true;
                }
                else
                {
                    getLogger().debug("Primary is the newest and so selected");
                    docList = new DocListImpl(indexLocation);
                    selectedIndex = index;
                }


            // if full build has been explicitly requested
            if (fullVer == 0)
            {
                createNew = true;
            }
            // if incremental build has been requested
            else if (fullVer == -1)
            {
                // only complete a full build if the index is empty or docList missing
               if ((selectedIndex.isCreateNew() || !docList.exists()) )
                {
                    getLogger()
                            .warn(
                                    "Index is empty or corrupt, building full index despite request for incremental build");
                    createNew = true;
                }
                else
                {
                    createNew = false;
                }
            }

            // Re-creates the index structure only when a full build was chosen for an index that
            // is not already fresh, for example fullVer 0 on a populated index.
            if (createNew && !selectedIndex.isCreateNew())
            {
                // create the index folder and a new index structure
                selectedIndex.createNew();
            }

            return selectedIndex;
        }
        catch (IOException e)
        {
            throw new IndexBuilderException("Error determining current index to be built", e);
        }
    }

    /**
     * @param searchConfig
     * @param useBackup
     * @return String
     */
    protected String getIndexLocation(SearchConfig searchConfig,boolean useBackup)
    {
        // For asset and artifact indexers, the usage property picks the roles. If it equals the
        // primary string, a normal build uses getIndexLocation and a backup build uses
        // getBackupIndexLocation; the secondary string swaps the two. If it matches neither, the
        // result is null. Other indexers always use getIndexLocation and ignore useBackup.
        String indexLocation=null;
     // Depending on indexer type(asset or artifact), the working directory cannot be the same
        if (searchConfig.isAssetIndexer()){
            if (!useBackup)
            {
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(searchConfig.getPrimaryString()))
                {
                    indexLocation= searchConfig.getIndexLocation();
                }
                else if(ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(searchConfig.getSecondaryString()))
                {
                    indexLocation= searchConfig.getBackupIndexLocation();
                }
             
            }
            else {
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(searchConfig.getPrimaryString()))
                {
                    indexLocation= searchConfig.getBackupIndexLocation();
                }
                else if(ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.asset.index.usage").equals(searchConfig.getSecondaryString()))
                {
                    indexLocation= searchConfig.getIndexLocation();
                }  
            }
               
        }
        else if (searchConfig.isArtifactIndexer()){
            if (!useBackup)
            {
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(searchConfig.getPrimaryString()))
                {
                    indexLocation= searchConfig.getIndexLocation();
                }
                else if(ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(searchConfig.getSecondaryString()))
                {
                    indexLocation= searchConfig.getBackupIndexLocation();
                }
             
            }
            else {
                if (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(searchConfig.getPrimaryString()))
                {
                    indexLocation= searchConfig.getBackupIndexLocation();
                }
                else if(ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.artifact.index.usage").equals(searchConfig.getSecondaryString()))
                {
                    indexLocation= searchConfig.getIndexLocation();
                }  
            }
               
        }
        else{
            indexLocation = searchConfig.getIndexLocation();
        }
        
     
      
        return indexLocation;
    }

    

    /**
     * @param facet
     * @param internal
     * @param language
     * @return String
     */
    protected String getMappedValues(String facet, String internal, String language)
    {
        // Splits internal on whitespace, maps each token through the facet mappings for the
        // language, and joins the trimmed results with single spaces. For example, "a b" with
        // mappings a to "X" and b to "Y" gives "X Y"; empty input gives "".
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(internal.trim());
        FacetMappings fm = getSearchConfig().getFacetMappingsSet().getMappings(language);
        String sToken = "";
        String dValue = "";
        while (st.hasMoreTokens())
        {
            sToken = st.nextToken().trim();
            dValue = fm.getMapping(facet.trim(), sToken).trim();
            sb.append(dValue);
            sb.append(" ");
        }
        if (sb.length()>0)
        {
            // Drops the trailing space added after the last token.
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
        
    }

    protected ConfigLastModified getConfigLastModified()
    {
        return configLastModified;
    }

    /**
     * @return the useCompoundIndex
     */
    public boolean isUseCompoundIndex()
    {
        return useCompoundIndex;
    }

    /**
     * @param useCompoundIndex
     *            the useCompoundIndex to set
     */
    public void setUseCompoundIndex(boolean useCompoundIndex)
    {
        this.useCompoundIndex = useCompoundIndex;
    }

    protected long getFullVersion()
    {
        return fullVersion;
    }

    protected long getIncVersion()
    {
        return incVersion;
    }

    protected void initializeExplicitRoles()
    {
        // Reads the entitlements of the two pseudo-users and uses only the first user in each
        // result. If a user is not found, only a warning is logged, and the matching field keeps
        // its previous value, which is null before the first successful call.
        IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
        try
        {
            RAMDataRoot entitlementsRoot = repositoryAccess.getEntitlementsForUserid("ram.anyuser");
            List<GroupUserRole> gurs = ((User)entitlementsRoot.getUsers().get(0)).getGroupUserRoles();
            explicitAnonRoleIds = createExplicitSet(gurs);            
        }
        catch (IRepositoryAccess.UserNotFoundException e)
        {
            logger.warn("Couldn't find anonymous user for creating asset index. This shouldn't occur.");
        }
        
        try
        {
            RAMDataRoot entitlementsRoot = repositoryAccess.getEntitlementsForUserid("ram.registereduser");
            List<GroupUserRole> gurs = ((User)entitlementsRoot.getUsers().get(0)).getGroupUserRoles();
            explicitRegisteredRoleIds = createExplicitSet(gurs);
        }
        catch (IRepositoryAccess.UserNotFoundException e)
        {
            logger.warn("Couldn't find signed-in user for creating asset index. This shouldn't occur.");
        }
        
    }
    
    private Set<Integer> createExplicitSet(List<GroupUserRole> gurs)
    {
        // Keeps a role only if it is not an asset-relationship role and its role test is not a
        // user-class test. An empty input list yields the shared empty set.
        if (!gurs.isEmpty())
        {
            Set<Integer> roleIds = new HashSet<Integer>(gurs.size());
            for (GroupUserRole gur: gurs)
            {
                RepositoryRole role = gur.getRepositoryRole();
                if (!role.isAssetRelationship() && !RoleTestUtility.isUserClassTest(role.getRoleTest()))
                {
                    roleIds.add(role.getId());
                }
            }
            return roleIds;
        }
        return Collections.emptySet();
    }
    

    protected String getSearchRole(RepositoryRole role) 
    {
        // roles held by the anonymous or signed-in user map to fixed constants
        Integer rid = role.getId();
        // The anonymous set is checked first, so a role present in both sets maps to ROLE_ANON.
        // Any other role becomes its numeric id as text; for example, id 42 gives "42".
        if (explicitAnonRoleIds.contains(rid))
        {
            return ROLE_ANON;
        }
        else if (explicitRegisteredRoleIds.contains(rid))
        {
            return ROLE_REGISTERED;
        }
        else
        {
            return String.valueOf(rid);
        }
    }

    
}
