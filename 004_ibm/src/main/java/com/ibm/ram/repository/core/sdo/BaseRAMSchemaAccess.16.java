package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import java.io.FileNotFoundException;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
	
	private JDBCMediator		createAssetMediator;		
	private JDBCMediator		allClassificationSchemasMediator;
	private JDBCMediator		classificationSchemaMediator;	
	
	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	protected static final Logger PERFORMANCE_LOGGER = Logger.getLogger(
			PerformanceLoggingUtil.getLoggerName(BaseRAMSchemaAccess.class));

	
	/**
	 * A reader over a result set column that owns the result set and statement, and holds a
	 * maintain count on the connection wrapper until it is closed.
	 */
	protected class ResultSetReader extends FilterReader {
		
		private ResultSet rset;
		private Statement stmt; 
		
		public ResultSetReader(Reader in, ResultSet rset, Statement stmt) {
			super(in);
			this.rset = rset;
			this.stmt = stmt;
			incrementMaintainCount();	// Keep the connection wrapper open while the reader is in use.
		}
		
		@Override
		public void close() throws IOException {
			// A null result set marks the reader as already closed, so a second close does not
			// decrement the maintain count again.
			if (this.rset == null)  {
				return;
			}
			// The finally block releases the result set, the statement and the maintain count even
			// when the wrapped reader fails to close.
			try {
				super.close();
			} finally {
				closeAll(this.rset, this.stmt, null, true);
				rset = null;
				stmt = null;
				decrementMaintainCount(true);
			}
		}
		
	}
	
	
	/**
	 * Loads the manifest and artifact details of an asset.
	 *  
	 * @param sdoAsset an sdo representation of the asset.
	 * @param accessor <code>true</code> for a <code>ManifestAccessor</code>, <code>false</code>
	 * 		for a <code>ManifestBuilder</code>.
	 * @param updateType the update type passed to the <code>ManifestBuilder</code>.
	 * @return a <code>ManifestAccessor</code> or <code>ManifestBuilder</code> representation of the RAM asset.
	 * @throws CollisionDetectedException if the revision count of the <code>sdoAsset</code>
	 * 		differs from that of the asset read from the XMI while the asset is being updated.
	 * @throws AssetNotFoundException if no manifest row was located for the asset.
	 */
	protected ManifestAccessor getManifestBuilderFromAsset(Asset_sdo sdoAsset,
			boolean accessor, int updateType) throws CollisionDetectedException, AssetNotFoundException {
		
		long startTime = System.currentTimeMillis();
		
		ResourceSet resSet = getResourceSet();
		URI assetURI = createManifestURI(sdoAsset.getExternalId(), sdoAsset.getVersion());
		URI artifactDetailsURI = assetURI.appendFileExtension("details");
		
		XMLResource res = null;
		XMLResource resDetails = null;
		
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT ASSET.MANIFEST, ASSET.ARTIFACT_DETAILS " 
					+ "FROM RAMSCHEMA.ASSET ASSET " 
					+ "WHERE ASSET.ID = ?");
			stmt.setInt(1, sdoAsset.getId());
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new AssetNotFoundException(sdoAsset);
			}
			res = createLoadResource(assetURI, rset.getCharacterStream(1), null, resSet);
			
			// ARTIFACT_DETAILS may be null, and then resDetails stays null.
			Reader r = rset.getCharacterStream(2);
			if (r != null) {
				resDetails = createLoadResource(artifactDetailsURI, r, null, resSet);
			}
			
		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} catch (IOException ioe) {
			throw new RepositoryException(ioe);
		} finally {
			// Both character streams must be fully loaded before this point, because this closes
			// the result set they read from.
			closeConnectionWrapper(rset, stmt, true);
			rset = null;
			stmt = null;
		}
		
		try {
			Asset asset = (Asset) EcoreUtil.getObjectByType(res.getContents(),
					DefaultprofilePackage.eINSTANCE.getAsset());
			if (asset == null) {
				throw new RepositoryException(MessageFormat.format(
						CoreMessages.getString("exp_ramschemaAccess.manifest_not_found"), (new Object[]{ //$NON-NLS-1$
								Integer.toString(sdoAsset.getId())
						})));
			}
			// A revision mismatch is only a collision while the asset is being updated. Otherwise
			// the revision from the XMI is used without complaint.
			if (sdoAsset.getRevisionCount() != ManifestAccessor.getRevisionCount(asset)) {
				// See if the asset is being updated.
				if (getBusyUpdatingStatus(sdoAsset.getId()) != BusyUpdating.notBusy) {
					throw new CollisionDetectedException(
							MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"), //$NON-NLS-1$
									new Object[] { sdoAsset.getExternalId(), sdoAsset.getVersion(), 
									new Integer(ManifestAccessor.getRevisionCount(asset)), new Integer(sdoAsset.getRevisionCount())}));
				}
			}
			
			ResourceGroup commrg = sdoAsset.getResourceGroup();
			CommunityInformation community = (commrg != null) ? DataUtilities.copy(commrg) : null;
			
			State state = sdoAsset.getState();
			String stateId = (state != null) ? state.getWorkflowId() : null;

			// The accessor flag picks the type. When it is true, updateType is ignored.
			ManifestAccessor acr = accessor? new ManifestAccessor(
					res, resDetails, community, Integer.valueOf(sdoAsset.getId()), stateId) : 
					new ManifestBuilder(
					res, resDetails, updateType, community, Integer.valueOf(sdoAsset.getId()), stateId
					);
			
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
			
			return acr;
			
		} catch (IllegalArgumentException iae) {
			throw new RepositoryException(MessageFormat.format(
					CoreMessages.getString("exp_ramschemaAccess.manifest_not_found"), (new Object[]{ //$NON-NLS-1$
							Integer.toString(sdoAsset.getId())
					})), iae);
		}
	}
	
	
	public ManifestAccessor getManifestAccessorFromAsset(Asset_sdo asset)
				throws CollisionDetectedException, AssetNotFoundException {
		return getManifestBuilderFromAsset(asset, true, 0);
	}
	

	public ManifestBuilder getManifestBuilderFromAsset(Asset_sdo asset, int updateType) 
				throws CollisionDetectedException, AssetNotFoundException {
		// The cast holds because accessor=false always builds a ManifestBuilder.
		return (ManifestBuilder) getManifestBuilderFromAsset(asset, false, updateType);
	}
	
	
	@SuppressWarnings("unchecked")
	public boolean applyAssetRelationshipChanges(RAMDataRoot root) {
		
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();

		List<DataObject> changed = changeSummary.getChangedDataObjects();
		// Find all the assets that we touch.
		Set<Asset_sdo> assetsTouched = new HashSet<Asset_sdo>();
		// Every changed object is checked before anything is written, so a disallowed change
		// throws IllegalArgumentException and nothing reaches the database. An asset passes only
		// if all its changed properties are user or group relationship lists.
		changedObjects: for (DataObject dobj : changed) {
			if (dobj instanceof UserRelationship || dobj instanceof UserGroupRelationship) {
				continue changedObjects;					
			} else if (dobj instanceof Asset_sdo) {
				List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
				updateSettings: for (ChangeSummary.Setting setting: oldValues) {
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getAsset_sdo_UserRelationships().getName())
							|| setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getAsset_sdo_UserGroupRelationships().getName())) {
						// The set records each asset once, even when both of its relationship
						// lists changed.
						assetsTouched.add((Asset_sdo)dobj);
						continue updateSettings;
					}
					
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
				continue changedObjects;
			} else if (dobj instanceof User) {
				List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
				updateSettings: for (ChangeSummary.Setting setting: oldValues) {
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_UserRelationships_User().getName())) {
						continue updateSettings;
					}
					
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
				continue changedObjects;
			} else if (dobj instanceof UserGroup) {
				List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
				updateSettings: for (ChangeSummary.Setting setting: oldValues) {
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUserGroup_UserGroupRelationships().getName())) {
						continue updateSettings;
					}
					
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
				continue changedObjects;
			} else if (dobj instanceof RAMDataRoot) {
				continue changedObjects;
			}
			
			throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
		}
		
		boolean response = false;
		boolean success = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is created once and then reused. It is rebound to the current
			// connection wrapper on every call.
			if (createAssetMediator == null) {
				createAssetMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetWithoutManifestQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				createAssetMediator.setConnectionWrapper(cw);
			}
			
			createAssetMediator.applyChanges(root);
			
			for (Asset_sdo asset : assetsTouched) {
				// Mark each touched asset dirty.
				try {
					// Dirty marking happens only after applyChanges succeeds. An asset that has
					// vanished is logged rather than failing the whole update.
					markAssetDirty(asset.getId());
				} catch (AssetNotFoundException anfe) {
					LOGGER.warn("Asset not found.", anfe);
				}
			}
			
			// The result is true only when at least one asset's relationship lists changed.
			response = !assetsTouched.isEmpty();
			// success stays false on any exception and is passed to closeMediator.
			success = true;
			return response;
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			Exception orig = me.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					// A duplicate key here comes from a concurrent insert of the same entry. It
					// surfaces as EntryAlreadyExistsException rather than a generic repository
					// error.
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate"); //$NON-NLS-1$
						if (LOGGER.isInfoEnabled())
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, me); //$NON-NLS-1$
						throw new EntryAlreadyExistsException(message, qe);
					}
				}	
			}
			throwRepositoryException(me);
			// This line is reached only if throwRepositoryException returns.
			return false;
		} finally {
			closeMediator(createAssetMediator, true, success);
		}
	}
	
	
	protected XMLResource createLoadResource(URI uri, Reader rdr, XMLResource res, ResourceSet rset) throws IOException {
		try {
			if (res == null) {
				res = (XMLResource)rset.createResource(uri);
			}
			res.load(com.ibm.ram.defaultprofile.util.Utilities.createEMFInputSource(res, rdr), null);
		} catch (ManifestAccessor.RAMXMIDiagnosticException rdiae) {
			LOGGER.warn("Errors loading \"" + uri + "\". Warnings follow");
			for (Object diag : res.getErrors()) {
				LOGGER.warn(((Resource.Diagnostic) diag).toString());
			}
		} catch (IOException ioe) {
			// The failed resource is dropped from the set, so the URI is not left mapped to an
			// unloaded resource.
			rset.getResources().remove(res);
			res = null;
			throw ioe;
		} finally {
			// The reader is always closed here, whatever the outcome, so callers must not reuse
			// it.
			try {
				rdr.close();
			} catch (IOException ioe) {
				// Ignore.
			}
			rdr = null;
		}
		return res;
	}

	
	public ClassificationSchema getClassificationSchemaFromSchemaXMI(ClassificationSchema_sdo sdoClassSchema, boolean cached) 
				throws CollisionDetectedException, FileNotFoundException {
		
		// A cached lookup is keyed by URI, so a schema without a URI cannot be cached. An uncached
		// one uses an empty URI.
		if (sdoClassSchema.getURI() == null && cached) {
			throw new RepositoryException(MessageFormat.format(
					CoreMessages.getString("exp_ramschemaAccess.no_uri_classification"), (new Object[]{ //$NON-NLS-1$
							sdoClassSchema.getName()
					})));
		}
		
		URI schemaURI = sdoClassSchema.getURI() != null ? 
				createClassificationSchemaURI(sdoClassSchema.getURI()) : URI.createURI("");	//$NON-NLS-1$
		
		// Use the cached resource, if caching was requested and it is loaded.
		XMLResource res = cached ? getResourceFromClassificationResourceSet(schemaURI) : null;
		// The resource is reloaded when it is absent, not loaded, or loaded but empty.
		if (res == null || !res.isLoaded() || res.getContents().isEmpty()) {
			if (res != null && res.isLoaded()) {
				res.unload();	// Flush the resource for reload.
			}
			// A schema already attached to the object supplies its own resource, and no database
			// read is made.
			if (sdoClassSchema.getSchema() != null) {
				res = (XMLResource)sdoClassSchema.getSchema().eResource();
			} else {
				try {
					// The existing resource is reloaded in place. It goes into the classification
					// set only when caching was requested.
					res = createLoadResource(schemaURI, getClassificationSchemaXMI(sdoClassSchema), res,
							cached ? getClassificationResourceSet() : getResourceSet());
				} catch (FileNotFoundException fnfe) {
					throw fnfe;
				} catch (IOException ioe) {
					throw new RepositoryException(ioe);
				}
			}
		}
		
		// The fragment picks the schema object within the resource.
		ClassificationSchema classSchema = res != null ? 
				(ClassificationSchema)res.getEObject(sdoClassSchema.getFragment()) : null;
		if (classSchema == null) {
			throw new RepositoryException(MessageFormat.format(
					CoreMessages.getString("exp_ramschemaAccess.classificaton_not_found"), (new Object[]{ //$NON-NLS-1$
							schemaURI
					})));
		}
		
		return classSchema;
	}
	
	
	/**
	 * Opens a reader on the stored XMI of a classification schema. The result set
	 * and statement stay open until the reader is closed.
	 * 
	 * @param classSchema the classification schema to read.
	 * @return a reader on the schema XMI.
	 * @throws CollisionDetectedException if the stored collision count differs from the schema's.
	 * @throws FileNotFoundException if no schema with the URI is stored.
	 */
	public Reader getClassificationSchemaXMI(ClassificationSchema_sdo classSchema) 
			throws FileNotFoundException, CollisionDetectedException {
		
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// The failed flag decides ownership. On success the result set and statement stay open and
		// belong to the returned reader, and the caller must close it. On any exception they are
		// closed here instead.
		boolean failed = true;
		try {
			stmt = connection.prepareStatement("SELECT CLSCHEMA.CL_COLLISION, CLSCHEMA.CL_SCHEMA " 
					+ "FROM RAMSCHEMA.CLASSIFSCHEMA CLSCHEMA " 
					+ "WHERE CLSCHEMA.URI = ?");
			stmt.setString(1, classSchema.getURI());
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new FileNotFoundException(classSchema.getURI());
			}
			// A differing collision count means the stored schema changed since this object was
			// read.
			if (classSchema.getCollisionCount() != rset.getInt(1)) {
				throw new CollisionDetectedException("Collision in retrieval of classification schema XMI.");
			}
			// The reader holds the result set, so the character stream stays readable after this
			// method returns.
			Reader rdr = new ResultSetReader(rset.getCharacterStream(2), rset, stmt);
			failed = false;
			return rdr;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	
	public URI createClassificationSchemaURI(String uriString) {
		// This cast requires the concrete instance to be a RAMSchemaAccess, or it throws
		// ClassCastException.
		return RAMURIConverterImpl.createClassificationSchemaURI(uriString, (RAMSchemaAccess)this);
	}
	
	
	public String getLocalClassificationSchemaURIString(URI uri) {
		return RAMURIConverterImpl.getClassificationSchemaURIString(uri, (RAMSchemaAccess)this);
	}

	
	public String getLocalClassificationSchemaURIString(String uriString) {
		return RAMURIConverterImpl.getClassificationSchemaURIString(uriString, (RAMSchemaAccess)this);
	}

	
	public RAMDataRoot getAllClassificationSchemas() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (allClassificationSchemasMediator == null) {
				allClassificationSchemasMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAllClassificationSchemasQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				allClassificationSchemasMediator.setConnectionWrapper(cw);
			}
			
			return adaptSDOObjectForLazyLoad((RAMDataRoot) allClassificationSchemasMediator.getGraph());
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
			return null;
		} finally {
			// The mediator is closed with the same arguments whether or not the read succeeded.
			closeMediator(allClassificationSchemasMediator, true, true);
		}
	}
	
	public ClassificationSchema_sdo getClassificationSchema(String schemaURI) throws FileNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (classificationSchemaMediator == null) {
				classificationSchemaMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getClassificationSchemasQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				classificationSchemaMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = classificationSchemaMediator.getParameterDataObject();
			
			// Remove the schema fragment from the URI, if there is one.
			int fragNDx = schemaURI.indexOf('#');
			if (fragNDx >= 0) {
				schemaURI = schemaURI.substring(0, fragNDx);
			}
			
			paramDO.setString("CLASSFICATIONSCHEMA_URI", schemaURI);
			
			RAMDataRoot schemaRoot = (RAMDataRoot) classificationSchemaMediator.getGraph(paramDO);
			if (schemaRoot.getClassificationSchemas().isEmpty()) {
				throw new FileNotFoundException(schemaURI);
			} else {
				// Only the first matching schema is returned.
				return (ClassificationSchema_sdo) adaptSDOObjectForLazyLoad(schemaRoot).getClassificationSchemas().get(0);
			}
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
			return null;
		} finally {
			closeMediator(classificationSchemaMediator, true, true);
		}
	}

	
}
