package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableCollectionIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Abstract base class for the schema-version-specific 'RAMSchemaAccess' classes.  This
 * class contains the code which is common to the various schema versions; the subclasses
 * provide the version-specific migration steps.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess
{
    // Logging
    protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
    
    // Reusable JDBC mediators
    private JDBCMediator getTagsForAssetMediator;
    private JDBCMediator getTagsForUserAndTagMediator;
    /**
     * This is created on the first applyTagChanges call that creates tags.
     */
    private UniqueKeyMediator getTagUniqueKeyMediator;

    /**
     * Enum of migration steps to complete after reading version info
     */
    protected enum MigrateOptions {
    	/**
    	 * Constants are stored by name in the version string. A renamed or removed constant is
    	 * dropped when read back, so it is lost at the next setNewVersion.
    	 */
    	needCommunityPages,	// Something to migrate after community pages added 
    	needAttachedFilesMigration,	// Something to migrate after attached files added 
    	needCommunityNamesMigration,	// Something to migrate after community names added 
    	needIndexMigration,		// Something to migrate after indices added 
    	needLifecycleRoleMigration,	// Something to migrate after lifecycle roles added 
    	needLifecycleAssetReviewBoardMigration,	// Something to migrate after asset review boards added 
    	needLifecycleAssetRestrictionsMigration,	// Something to migrate after asset restrictions added 
    	needQueueLongRunningAssetMigration,	// Something to migrate after queue long running asset added 
    	needJazzCommunityConnectionMigration,	// Something to migrate after Jazz Community Connection added 
    	needMarkCommunityAssetsDirtyMigration,	// Mark community assets dirty 
    	needLifecycleDeltaMigration,	// Lifecycle delta migration 
    	needSyncPersistJobMigration,	// Sync persist job migration 
    	needDraftAssetJobMigration,	// Perform sync, delta IRs and heavy for draft asset states 
    	needSchemaUniqueIDMigration,	// ensure workflow, role, state has unique schema ids 
    	needRetireMigration,	// ensure RETIRED state exists 
    	needLegacyRetireMigration,	// need to override the RETIRED state for legacy content 
    	needTimerPolicyMigration,	// need to import archive timer policies 
    }

    /**
     * Does the actual repository migration.
     * @param postMigration true if being driven on a second round
     * @return true if the migration is complete
     */
    private boolean migrateRepository(boolean postMigration)
    {
        RAMDataRoot dbVersionRoot = getConfiguration("ram.repositoryVersion"); //$NON-NLS-1$
        Configuration dbConfig;
        // With no stored row, a new Configuration is added to the root. This method writes it only
        // through setNewVersion.
        if (!dbVersionRoot.getConfigurations().isEmpty())
	        dbConfig = (Configuration) dbVersionRoot.getConfigurations().get(0);
        else {
        	dbConfig = SDOFactory.eINSTANCE.createConfiguration();
        	dbConfig.setKey("ram.repositoryVersion"); //$NON-NLS-1$
        	dbVersionRoot.getConfigurations().add(dbConfig);
        }
        String dbVersion = dbConfig.getValue();
        // The database is already at the current version, so there is nothing to migrate.
        if ("7.5.2.2.v20140721".equals(dbVersion)) //$NON-NLS-1$
        	return true;

        // not permanently set until catch block or completion
        EnumSet<MigrateOptions> migrateOptions = EnumSet.noneOf(MigrateOptions.class ); 
        int[] oracleStep = new int[1];
        dbVersion = getMigrateOracleStepCompleted( dbVersion, oracleStep );
        dbVersion = gatherMigrateOptions( dbVersion, migrateOptions );
        
        VersionInfo originalVersion = new VersionInfo( dbVersion, oracleStep[0], migrateOptions );
        // The options set is copied so that steps adding to migratedVersion leave originalVersion
        // untouched. Comparing the two is how this method tells whether any step ran.
        VersionInfo migratedVersion = new VersionInfo( dbVersion, oracleStep[0], EnumSet.copyOf(migrateOptions) );
        boolean noexception = false;
        boolean migrateComplete = true;
        
        try {
        	// A second round skips the version-specific steps and runs only migrateAfter.
        	if ( !postMigration ) {
	        	migratePre700( dbConfig, migratedVersion );
	        	migrateCurrent( dbConfig, migratedVersion );
        	}
        	
        	// Deferred options run only once all Oracle steps are done, and only if some are
        	// pending.
        	if ( !migratedVersion.isOracleNotComplete() && migratedVersion.isOptionsSet() ) {
        		migrateComplete = migrateAfter( dbConfig, migratedVersion, postMigration );
        	}
            
            // Any change to version, step or options invalidates the repository cache.
            if ( !originalVersion.equals( migratedVersion ) ) {
                RepositorySessionHandler.getRepositorySessionHandler().getCache().invalidateCache();
            }
            
            // no exceptions, finish below
            noexception = true;
            
        } finally {
        	// This runs in finally. If a run finishes without error but leaves the version, step
        	// and options unchanged, there is no migration path for this version, and this
        	// exception replaces the normal return. After an error noexception stays false, so the
        	// original exception propagates.
        	if ( migrateComplete && originalVersion.equals( migratedVersion ) && noexception )
                throw new RepositoryException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.no_migration_path"), //$NON-NLS-1$
                        dbVersion, "7.5.2.2.v20140721")); //$NON-NLS-1$
        	// After a failure, partial Oracle progress is written back so a later run resumes from
        	// the recorded step. Nothing is written here on success.
        	if ( !noexception && migratedVersion.isOracleNotComplete() && !originalVersion.equals( migratedVersion ) )
        		setNewVersion( dbConfig, migratedVersion );
        }
        return migrateComplete;
    }
    
    /**
     * Returns the version before "[". The names between "[" and the last "]" are added to options,
     * and unknown names are ignored.
     */
    private String gatherMigrateOptions(String dbVersionWithOptions, Set<MigrateOptions> options)
    {
    	int optionStart = dbVersionWithOptions.indexOf('[');
    	if ( optionStart == -1 )
    		return dbVersionWithOptions;
    	String dbVersion = dbVersionWithOptions.substring(0, optionStart).trim();
    	int optionEnd = dbVersionWithOptions.lastIndexOf(']');
    	// The split matches the "[a, b]" form that EnumSet.toString produces in setNewVersion. An
    	// empty "[]" gives one empty name, which valueOf rejects and the loop ignores.
    	String[] opts = dbVersionWithOptions.substring(optionStart + 1, optionEnd).split("\\s*,\\s*");
    	for ( int i=0; i<opts.length; i++ ) {
    		try {
				options.add( MigrateOptions.valueOf( opts[i] ) );
			} catch (IllegalArgumentException e) {
				// ignore unknown options
			}
    	}
    	return dbVersion;
    }
    
    /**
     * Reads and strips the "{n}" Oracle step count and returns the version without it. The count
     * comes back through the one-element array. Missing braces or a non-numeric count give -1, and
     * a non-numeric count is still stripped.
     */
    private String getMigrateOracleStepCompleted(String dbVersionWithOracleCount, int[] stepNumber)
    {
    	int countStart = dbVersionWithOracleCount.indexOf('{');
    	int countEnd = dbVersionWithOracleCount.indexOf('}', countStart);
    	
    	if ( countStart == -1 || countEnd == -1 ) {
    		stepNumber[0] = -1;
    		return dbVersionWithOracleCount;
    	}
    	
    	try {
    		stepNumber[0] = Integer.parseInt( dbVersionWithOracleCount.substring(countStart+1, countEnd) );
    	} catch ( NumberFormatException e ) {
    		stepNumber[0] = -1;
    	}
    	StringBuilder sb = new StringBuilder(dbVersionWithOracleCount);
    	sb.delete(countStart, countEnd+1);
    	return sb.toString().trim();
    }
    
    /**
     * Called on subclass during migrate. This code can add to migrateOptions as needed and
     * update the versionInfoMigrated dbVersion.
     * @param dbConfig Configuration read from database
     * @param versionInfoMigrated current version, then updated as a result of migration
     */
    protected abstract void migrateCurrent( Configuration dbConfig, VersionInfo versionInfoMigrated );
    
    /**
     * Called on subclass after migrate is nearly complete. This code can add to migrateOptions as needed and
     * update the dbVersion to set final dbVersion.
     * @param dbConfig Configuration read from database
     * @param versionInfoMigrated current version, then updated as a result of migration
     * @param postMigration true if being driven on a second round
     * @return true if migrateComplete
     */
    protected abstract boolean migrateAfter( Configuration dbConfig, VersionInfo versionInfoMigrated, boolean postMigration );
        
    /**
     * Handle beta migration.  Beta versions are not supported and throw an exception.
     * @param dbVersion version read from database
     */
    private void migratePre700( Configuration dbConfig, VersionInfo dbVersion )
    {
        // Any 1.0 beta version is refused, and other versions pass on to migrateCurrent.
        String version = dbVersion.dbVersion;
    	// version 1.0 (beta): Not supported
        if ("1.0.0.v20061019".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061110".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061113".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061117".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061204".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070104".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070117".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070125".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070131".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070221".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070222".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070315".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070316".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070319".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070320".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070321".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070417".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070424".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070503".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070504".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070514".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070517".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070518".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070524".equals(version)) { //$NON-NLS-1$
            throw new RepositoryException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.no_migration_support"), //$NON-NLS-1$
                                              version, "7.5.2.2.v20140721")); //$NON-NLS-1$
        }
    }
    
	protected void setNewVersion( Configuration dbConfig, VersionInfo versionInfoMigrated )
	{
		String fullVersion = versionInfoMigrated.dbVersion;
		if ( versionInfoMigrated.isOracleNotComplete() || versionInfoMigrated.isOptionsSet() ) {
			StringBuilder sb = new StringBuilder(versionInfoMigrated.dbVersion);
			if ( versionInfoMigrated.isOracleNotComplete() )
				sb.append(" {").append(versionInfoMigrated.oracleStep).append('}');
			if ( versionInfoMigrated.isOptionsSet() )
				sb.append(' ').append(versionInfoMigrated.options);
			fullVersion = sb.toString();
		}
		dbConfig.setValue(fullVersion); 
        primApplyConfigurationChanges( getRAMDataRoot(dbConfig) );
	}
	
	/**
     * Returns all the tags for a given asset.
     * 
     * @param asset
     *            - asset
     * @return RAMDataRoot which contains all the tags for the given asset
     * @exception RepositoryException
     *                - occurs when the query fails
     */
	@Override
	public RAMDataRoot getTagsForAsset(Asset_sdo asset) {
        
		try {
	        ConnectionWrapper cw = this.getConnectionWrapper();
			// The mediator is created on first use and reused, and each call rebinds it to the
			// current connection wrapper.
			if( getTagsForAssetMediator == null ) 
				getTagsForAssetMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getTagsForAssetQuery(), 
															SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
			else 
				getTagsForAssetMediator.setConnectionWrapper(cw);

	    	DataObject paramDO = getTagsForAssetMediator.getParameterDataObject();
			// required parameter ASSET
	        paramDO.setInt( "ASSET", asset.getId() ); 
			
			RAMDataRoot root = (RAMDataRoot)getTagsForAssetMediator.getGraph( paramDO);
			return root;
		}catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        }catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getTagsForAssetMediator, true, true);
        }

		// This is reached only if throwRepositoryException returns without throwing.
		return null;
	}
	
	/**
     * Returns all the tags for a given user and also a given tag.
     * 
     * @param user
     *            - User
     * @param tag
     *            - String
     * @return RAMDataRoot which contains all the tags for the given user that contain the given tag value
     * @exception RepositoryException
     *                - occurs when the query fails
     */
	@Override
	public RAMDataRoot getTagsForUserAndTag(User user, String tag) {

		JDBCMediator mediator = null;
		try {
	        ConnectionWrapper cw = this.getConnectionWrapper();
			mediator = this.getTagsForUserAndTagMediator(cw);
	    	DataObject paramDO = mediator.getParameterDataObject();
			// required parameters USER and TAG
	        paramDO.setInt( "USER", user.getId() );
	        paramDO.setString( "TAG", tag );
			
			RAMDataRoot root = (RAMDataRoot)mediator.getGraph( paramDO );
			return adaptSDOObjectForLazyLoad(root);
		}catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        }catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(mediator, true, true);
        }
		
		return null;
	}

    private JDBCMediator getTagsForUserAndTagMediator(ConnectionWrapper cw) throws InvalidMetadataException
    {
		if ( this.getTagsForUserAndTagMediator == null ) 
			this.getTagsForUserAndTagMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getTagsForUserAndTagQuery(), 
														SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
		else 
			this.getTagsForUserAndTagMediator.setConnectionWrapper(cw);
		return this.getTagsForUserAndTagMediator;
    }
    
    /**
     * Applies the changes passed within the change summary to the repository.
     * 
     * @param root - RAMDataRoot whose change summary holds the tag changes.
     *      
     * @exception RepositoryException
     *                - occurs when the tag change set is invalid
     * @throws EntryAlreadyExistsException - when a duplicate tag is created
     */
	@Override
	public void applyTagChanges(RAMDataRoot root) {
		
		boolean commit = false;
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		// The summary is brought up to date before its created, deleted and changed states are
		// read.
		changeSummary.summarize();
		
        List<DataObject> changed = changeSummary.getChangedDataObjects();
        List<Tag> createdWithIds = new ArrayList<Tag>(changed.size());
        Set<String> createdTags = new HashSet<String>(changed.size());
        Set<Integer> dirtyAssets = new HashSet<Integer>(changed.size());
        Set<String> dirtyTags = new HashSet<String>(changed.size());
        
		Iterator<DataObject> iter = changed.iterator();
		while (iter.hasNext())
        {
            DataObject dobj = iter.next();

            if (changeSummary.isDeleted(dobj))
            {
                // DELETED
                if (dobj instanceof Tag)
                {
                	// A deleted Tag's asset id and tag text are read from its old values, and the
                	// scan stops once both are found.
                	List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
                	
                	int found = 0;
                	Iterator<ChangeSummary.Setting> iterator = oldValues.iterator();
                	while( found < 2 && iterator.hasNext() ) {
                		ChangeSummary.Setting setting = iterator.next();
                		if ( setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_AssetId().getName() ) ) {
                			dirtyAssets.add((Integer)setting.getValue());
                			found++;
                		}
                		else if ( setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_Tag().getName() )) {
                			dirtyTags.add((String)setting.getValue());
                			found++;
                		}
                	}
                }
                else
                    throw new IllegalArgumentException ("Deleted not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
            }
            // CREATED    
            else if (changeSummary.isCreated(dobj))
            {
                if (dobj instanceof Tag)
                {
                    Tag tagObj = (Tag) dobj;
                    createdWithIds.add(tagObj);
                    // createdTags later decides between insert and update of the tag's MQT row.
                    createdTags.add(tagObj.getTag());
                    dirtyAssets.add(tagObj.getAsset().getId());
                    dirtyTags.add(tagObj.getTag());
                }
                else
                    throw new IllegalArgumentException ("Create not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
            }
            // CHANGED
            else if (changeSummary.isChanged(dobj))
            {
                if (dobj instanceof Tag)
                {
                	List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
                	
                	for (ChangeSummary.Setting setting : oldValues) {
                		// Only the Label of an existing Tag may change. Any other changed property
                		// fails the whole call before anything is written.
                		if ( !setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_Label().getName() ) ||
                			 setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_UserId().getName() ) )
                            throw new IllegalArgumentException ("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName() ); //$NON-NLS-1$
                	}
                	
                	Tag tag = (Tag) dobj;
                	dirtyAssets.add(tag.getAssetId());
                	dirtyTags.add(tag.getTag());
                }
                else if (dobj instanceof Asset_sdo)
                {
                	List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
                	
                	for (ChangeSummary.Setting setting : oldValues) {
                		if ( !setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getAsset_sdo_Tags().getName() ) )
                            throw new IllegalArgumentException ("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName() ); //$NON-NLS-1$
                	}
                }
                else if (dobj instanceof RAMDataRoot)
                {
                    // Nothing to do - don't throw exception
                }
                else
                    throw new IllegalArgumentException ("Change not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
            }
        }
        
		JDBCMediator mediator = null;
		try {
            ConnectionWrapper cw = this.getConnectionWrapper();
            
        	if ( !createdWithIds.isEmpty() ) {
            	Timestamp createTime = getCurrentRepositoryTime();
            	if ( getTagUniqueKeyMediator == null )
            		getTagUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getTagUniqueKey());
            	for ( Tag tag : createdWithIds ) {
            		// Ids and the shared creation time are set before applyChanges writes the new
            		// rows.
            		tag.setId((int)getTagUniqueKeyMediator.getKey(createdWithIds.size()));
            		tag.setCreated(createTime);
            	}
            }
            
        	// The mediator that serves getTagsForUserAndTag also writes these changes, bound first
        	// to this call's connection.
        	mediator = getTagsForUserAndTagMediator(cw);
			mediator.applyChanges(root);

			for (Integer assetId : dirtyAssets) {
				try {
					// An asset that cannot be found when marked dirty is logged and skipped, and
					// does not fail the tag change.
					this.markAssetDirty(assetId);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset not found.", e); //$NON-NLS-1$
				}
			}
			
			// This runs after applyChanges so the MIN and MAX queries see the added and removed
			// tag rows through the same connection.
			refreshTagMQT(createdTags, (ClosableIterator) ClosableCollectionIterator.wrapper(dirtyTags.iterator()), cw.getConnection());

			// This is set only after every step, so any exception reaches closeMediator with
			// false.
			commit = true;
		}catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        }catch (MediatorException e) {
            // A duplicate key reported by the database, found under MediatorException and
            // QueryEngineException, becomes EntryAlreadyExistsException. Every other mediator
            // failure goes to throwRepositoryException.
            Exception orig = e.getOriginalException();
            if ( ((Object) orig) instanceof QueryEngineException) {
                QueryEngineException qe = (QueryEngineException)(Object)orig;
                Exception qeCause = qe.getException();
                if( qeCause instanceof SQLException ){
                    SQLException sqle = (SQLException)qeCause;
                    //we found a duplicate entry for tag
                    if( isDuplicateKeyError(sqle)) {
    					String message = CoreMessages
							.getString("exp_ramschemaAccess.duplicate_tag"); //$NON-NLS-1$
    					if (LOGGER.isInfoEnabled()) {
    						LOGGER.info(
    							"Duplicate entry creation detected due to race condition or duplicate tag. " + message, //$NON-NLS-1$
    							e);
    					}
                        throw new EntryAlreadyExistsException(message, qe);
                    }
                }
            }

            throwRepositoryException(e);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
        	closeMediator(mediator, true, commit);
        }
    }

	/**
	 * Updates the tag materialized query table
	 * @param createdTags tags created in this change
	 * @param dirtyTags tags whose MQT rows need refreshing
	 * @param conn	The SQL connection to be used
	 * 
	 * @throws SQLException
	 */
    protected void refreshTagMQT(Set<String> createdTags, ClosableIterator<String> dirtyTags, Connection conn) throws SQLException
    {
        PreparedStatement updateStmt = null, createStmt = null, deleteStmt = null, queryStmt = null;
        ResultSet queryRset = null;
        try {
            // Statements are prepared on first need and reused for every tag in the loop.
            for (String tag : dirtyTags) {
                
                // Get the first created and last created dates for a tag
                if( queryStmt == null )
                    queryStmt = conn.prepareStatement("SELECT MIN(CREATED), MAX(CREATED) FROM RAMSCHEMA.TAG WHERE TAG = ?", //$NON-NLS-1$
                                         ResultSet.TYPE_FORWARD_ONLY, 
                                         ResultSet.CONCUR_READ_ONLY, 
                                         ResultSet.HOLD_CURSORS_OVER_COMMIT);
                queryStmt.setString(1, tag);
                queryRset = queryStmt.executeQuery();
                Timestamp firstCreated, lastCreated;
                
                // MIN and MAX over no rows give one row of NULLs. A null first timestamp means no
                // TAG row holds this tag any more, so its MQT row is deleted.
                if(queryRset.next() &&
                    (firstCreated = queryRset.getTimestamp(1)) != null)
                {
                    // Insert a new MQTTag row or update the existing one
                    lastCreated = queryRset.getTimestamp(2);
                    PreparedStatement ustmt;
                    
                    // First and last creation times match only when every row of the tag has one
                    // timestamp. If the tag was also created in this change, it is inserted. A tag
                    // added at T0 and again at T1 gives MIN T0 and MAX T1 and takes the update
                    // path. All tags created by one applyTagChanges call share one timestamp, so a
                    // new tag added to two assets at once still inserts.
                    if( firstCreated.equals(lastCreated) && createdTags.contains(tag) )
                    {
                        if( createStmt == null )
                            createStmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.TAG_MQT (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) VALUES (?, ?, ?)"); //$NON-NLS-1$
                        ustmt = createStmt;
                        createStmt.setString(1, tag);
                        createStmt.setTimestamp(2, firstCreated);
                        createStmt.setTimestamp(3, lastCreated);
                    }
                    else 
                    {
                        if( updateStmt == null )
                            updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.TAG_MQT SET MQTTAG_FIRSTCREATED = ?, MQTTAG_LASTCREATED = ? WHERE MQTTAG_TAG = ?"); //$NON-NLS-1$
                        ustmt = updateStmt;
                        updateStmt.setTimestamp(1, firstCreated);
                        updateStmt.setTimestamp(2, lastCreated);
                        updateStmt.setString(3, tag);
                    }
                    int ucnt = ustmt.executeUpdate();
                    
                    // An update that matches no row returns 0. The other statement is then tried
                    // once, to cover a row another writer added or removed since the query.
                    if( ucnt == 0 ) {  // race condition, try other update
                        if( ustmt == createStmt )
                        {
                            if( updateStmt == null )
                                updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.TAG_MQT SET MQTTAG_FIRSTCREATED = ?, MQTTAG_LASTCREATED = ? WHERE MQTTAG_TAG = ?"); //$NON-NLS-1$
                            updateStmt.setTimestamp(1, firstCreated);
                            updateStmt.setTimestamp(2, lastCreated);
                            updateStmt.setString(3, tag);
                            updateStmt.executeUpdate();
                        }
                        else    // race condition, insert created
                        {
                            if( createStmt == null )
                                createStmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.TAG_MQT (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) VALUES (?, ?, ?)"); //$NON-NLS-1$
                            createStmt.setString(1, tag);
                            createStmt.setTimestamp(2, firstCreated);
                            createStmt.setTimestamp(3, lastCreated);
                            createStmt.executeUpdate();
                        }
                    }
                }
                else
                {   // Delete the MQTTag
                    if( deleteStmt == null )
                        deleteStmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.TAG_MQT WHERE MQTTAG_TAG = ?"); //$NON-NLS-1$
                    deleteStmt.setString(1, tag);
                    // Deletes are batched and run once after the loop, while inserts and updates
                    // run at once for each tag.
                    deleteStmt.addBatch();
                }
            }

            if (deleteStmt != null)
                deleteStmt.executeBatch();

        } finally {
            closeAll(queryRset, queryStmt, null, true);
            closeAll(null, createStmt, null, true);
            closeAll(null, updateStmt, null, true);
            closeAll(null, deleteStmt, null, true);
            // This method closes the dirtyTags iterator it is given, even on failure, so callers
            // must not reuse it.
            dirtyTags.close();
        }
    }
    
    /**
     * @see com.ibm.ram.repository.core.IRepositoryAccess#getUserTagsForUser(com.ibm.ram.repository.sdo.User)
     */
    @Override
    public List<UserTag> getUserTagsForUser(User user)
    {
        Connection connection = this.getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            // The query gives one row per distinct tag of the user, with how many times it was
            // applied. The list is empty when the user has no tags.
            stmt = connection.prepareStatement("SELECT TAG, COUNT(*) FROM RAMSCHEMA.TAG WHERE USER_ID = ? GROUP BY TAG"); //$NON-NLS-1$
            stmt.setInt(1, user.getId());
            rset = stmt.executeQuery();
            List<UserTag> userTags = new ArrayList<UserTag>();
            while( rset.next() )
                userTags.add(new UserTag(rset.getString(1), rset.getInt(2)));
            return userTags;
        } catch(SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

}
