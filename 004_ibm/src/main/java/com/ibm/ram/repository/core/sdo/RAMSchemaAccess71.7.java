package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.DataObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Repository access that runs SDO graph queries through JDBC mediators. Each query mediator is
 * built on first use, kept in a field, and on later calls is re-pointed at the current connection
 * wrapper.
 */
public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

	private JDBCMediator getAllClassificationSchemasForCommunityQuery;

	// Lookup table used by the switch on DB_TYPE.
	private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

	/**
	 * Returns the classification schemas visible to one community: schemas not marked shared, plus
	 * any schema that has a link row for this community. The community id is bound to the only
	 * placeholder.
	 */
	protected RAMDataRoot getClassificationSchemas(int communityId) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getAllClassificationSchemasForCommunityQuery == null) {
				// Both branches run the same join. Cases 2 and 3 alias the resource group columns
				// (RESGRP_ID and so on) and pass true to the metadata builder, so column names and
				// metadata must change together.
				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 2:
				case 3:
					// The community filter sits in the ON clause, not in WHERE, so schemas with no
					// link row for this community still come back with null SCCOM columns. WHERE
					// then keeps those only when CL_SHARED = 0.
					this.getAllClassificationSchemasForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasByCommunity(true),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						"SELECT SCHEME.URI, SCHEME.NAME, SCHEME.LAST_MODIFIED, SCHEME.FRAGMENT, SCHEME.CL_COLLISION, SCHEME.CL_SHARED, SCCOM.CC_SCHEMA, " +
						"SCCOM.CC_COMMUNITY, SCCOM.CC_COLLISION, SCCOM.CC_ACCESSKIND, RSGRP.ID AS RESGRP_ID, RSGRP.NAME AS RESGRP_NAME, " +
						"RSGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RSGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID " + 
						"FROM (RAMSCHEMA.CLASSIFSCHEMA SCHEME LEFT OUTER JOIN RAMSCHEMA.CLASSIFSCH_COMM SCCOM " +
						"ON SCHEME.URI = SCCOM.CC_SCHEMA AND SCCOM.CC_COMMUNITY = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP " +
						"ON SCCOM.CC_COMMUNITY = RSGRP.ID " + 
						"WHERE SCHEME.CL_SHARED = 0 OR SCCOM.CC_SCHEMA IS NOT NULL", 
						cw); 
					break;
				default:
					this.getAllClassificationSchemasForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasByCommunity(false),
							SDOPackage.eINSTANCE.getRAMDataRoot(),
							"SELECT SCHEME.URI, SCHEME.NAME, SCHEME.LAST_MODIFIED, SCHEME.FRAGMENT, SCHEME.CL_COLLISION, SCHEME.CL_SHARED, SCCOM.CC_SCHEMA, " +
							"SCCOM.CC_COMMUNITY, SCCOM.CC_COLLISION, SCCOM.CC_ACCESSKIND, RSGRP.ID, RSGRP.NAME, " +
							"RSGRP.DESCRIPTION, RSGRP.COMMUNITY_ASSETID " + 
							"FROM (RAMSCHEMA.CLASSIFSCHEMA SCHEME LEFT OUTER JOIN RAMSCHEMA.CLASSIFSCH_COMM SCCOM " +
							"ON SCHEME.URI = SCCOM.CC_SCHEMA AND SCCOM.CC_COMMUNITY = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP " +
							"ON SCCOM.CC_COMMUNITY = RSGRP.ID " + 
							"WHERE SCHEME.CL_SHARED = 0 OR SCCOM.CC_SCHEMA IS NOT NULL", 
							cw); 
				}
			} else {
				// The cached mediator keeps the wrapper it was last given, so it has to be
				// re-pointed before every call.
				this.getAllClassificationSchemasForCommunityQuery.setConnectionWrapper(cw);
			}
			DataObject parmDO = this.getAllClassificationSchemasForCommunityQuery.getParameterDataObject();
			parmDO.setInt(0, communityId);
			return adaptSDOObjectForLazyLoad((RAMDataRoot) this.getAllClassificationSchemasForCommunityQuery.getGraph(parmDO));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			// Runs on success and on failure alike and always passes true for commit, even though
			// this path only reads.
			closeMediator(this.getAllClassificationSchemasForCommunityQuery, true, true);
		}
		// Reached only if throwRepositoryException returns instead of throwing.
		return null;
	}

	// Query engine mediator to lookup Extension Points by id..
	private JDBCMediator getExtensionPointById;

	@Override
	public RAMDataRoot getExtensionPoint(int id) throws IRepositoryAccess.ExtensionPointNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getExtensionPointById == null) {
				this.getExtensionPointById = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getExtensionPointByIdQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getExtensionPointById.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getExtensionPointById.getParameterDataObject();
			paramDO.setInt("EXT_ID", id);
			RAMDataRoot result = (RAMDataRoot) this.getExtensionPointById.getGraph(paramDO);
			// An empty graph means the id did not match. Unlike the by-kind lookup, this result is
			// returned without the lazy-load adaptation.
			if (!result.getExtensionPoints().isEmpty()) {
				return result;
			}
			throw new IRepositoryAccess.ExtensionPointNotFoundException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.extPointNotFound"),
					new Object[] { new Integer(id) }));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getExtensionPointById, true, true);
		}
		return null;
	}

	// Query engine mediator to lookup Extension Points by type..
	private JDBCMediator getExtensionPointsByType;

	@Override
	public RAMDataRoot getExtensionPoints(ExtensionPointKind kind) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getExtensionPointsByType == null) {
				this.getExtensionPointsByType = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getExtensionPointByTypeQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			} else {
				this.getExtensionPointsByType.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getExtensionPointsByType.getParameterDataObject();
			paramDO.setInt("EXT_TYPEID", kind.getValue());
			return adaptSDOObjectForLazyLoad((RAMDataRoot) this.getExtensionPointsByType.getGraph(paramDO));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getExtensionPointsByType, true, true);
		}
		return null;
	}
	
	private UniqueKeyMediator getExtensionPointUniqueKeyMediator;

	@Override
	public void applyExtensionPointChanges(RAMDataRoot root) throws IRepositoryAccess.CollisionDetectedException {
		// summarize() must run before getChangedDataObjects so the list reflects the final state
		// of the graph.
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		List createdWithIds = new ArrayList();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			// Only extension points and the root may change here. Anything else aborts with
			// IllegalArgumentException before a connection is used.
			if ((dobj instanceof ExtensionPoint)) {
				if (changeSummary.isCreated(dobj)) {
					createdWithIds.add(dobj);
				}
			} else if (!(dobj instanceof RAMDataRoot))
				throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
		}
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// New extension points receive ids from the unique-key mediator before applyChanges,
			// so their inserts carry those ids. The key is narrowed to int.
			if (!createdWithIds.isEmpty()) {
				if (this.getExtensionPointUniqueKeyMediator == null) {
					this.getExtensionPointUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getExtensionPointUniqueKey());
				}
				for (Iterator iter = createdWithIds.iterator(); iter.hasNext();) {
					ExtensionPoint extensionPoint = (ExtensionPoint) iter.next();
					extensionPoint.setId((int) this.getExtensionPointUniqueKeyMediator.getKey());
				}
			}
			// The by-id query mediator also serves to write the changes back.
			if (this.getExtensionPointById == null) {
				this.getExtensionPointById = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getExtensionPointByIdQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getExtensionPointById.setConnectionWrapper(cw);
			}
			this.getExtensionPointById.applyChanges(root);
			// Set only after applyChanges returns, so every failure path closes the mediator
			// without committing.
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (OCCException e) {
			throw new IRepositoryAccess.CollisionDetectedException("Collision in apply of extension point changes.", e);
		} catch (MediatorException e) {
			// The SQL cause is nested two levels deep: MediatorException, then
			// QueryEngineException, then SQLException. Only a duplicate-key error becomes
			// EntryAlreadyExistsException; every other failure goes to throwRepositoryException.
			Exception orig = e.getOriginalException();
			if ((orig instanceof QueryEngineException)) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if ((qeCause instanceof SQLException)) {
					SQLException sqle = (SQLException) qeCause;
					//  Check for duplicate entry.
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Duplicate entry creation detected due to race condition or duplicate. " + message, e);
						}
						throw new IRepositoryAccess.EntryAlreadyExistsException(message, qe);
					}
				}
			}

			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeMediator(this.getExtensionPointById, true, commit);
		}
	}
	
	@Override
	protected RAMLazyLoadSettings createLazyLoadSettings() {
		return new RAMLazyLoadSettingsExt();
	}	
	
	private JDBCMediator getSubscriptionMediator;

	@Override
	public RAMDataRoot getSubscription(int subscriptionId) throws IRepositoryAccess.SubscriptionNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getSubscriptionMediator == null) {
				this.getSubscriptionMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getSubscriptionQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getSubscriptionMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getSubscriptionMediator.getParameterDataObject();
			paramDO.setInt("SUBID", subscriptionId);
			
			RAMDataRoot root = (RAMDataRoot) this.getSubscriptionMediator.getGraph(paramDO);
			if (root.getSubscriptions().isEmpty()) {
				throw new IRepositoryAccess.SubscriptionNotFoundException("Subscription for internal id " + subscriptionId +  " not found");
			}
			return root;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getSubscriptionMediator, true, true);
		}
		return null;
		
	}
	
	/**
	 * Collects the current version together with every version recorded in the history table. Both
	 * placeholders take the same asset id.
	 */
	@Override
	public Set<String> getAssetVersionHistory(int assetId) throws IRepositoryAccess.AssetNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// UNION removes duplicates, so a version found in both tables is returned once. For
			// example, a current 2.0 plus history rows 1.0 and 2.0 yields {1.0, 2.0}.
			stmt = connection.prepareStatement("SELECT VERSION FROM RAMSCHEMA.ASSET WHERE ID = ? UNION " +
					"SELECT VERSION FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE ASSETID = ?");
			stmt.setInt(1, assetId);
			stmt.setInt(2, assetId);
			rset = stmt.executeQuery();
			// No row from either table counts as a missing asset, so an id that has history rows
			// but no ASSET row still returns its versions.
			if (!rset.next()) {
				throw new IRepositoryAccess.AssetNotFoundException(assetId);
			} else {
				Set<String> result = new HashSet<String>();
				do {
					result.add(rset.getString(1));
				} while (rset.next());
				return result;
			}
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	private JDBCMediator getReviewProcessByIDMediator;

	@Override
	public RAMDataRoot getReviewProcess(int reviewProcessId)
			throws IRepositoryAccess.ReviewProcessNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getReviewProcessByIDMediator == null) {
				this.getReviewProcessByIDMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getReviewProcessByIdQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getReviewProcessByIDMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getReviewProcessByIDMediator
					.getParameterDataObject();
			paramDO.setInt("REVPROCID", reviewProcessId);

			RAMDataRoot reviewProcessRoot = (RAMDataRoot) this
					.getReviewProcessByIDMediator.getGraph(paramDO);
			// An empty graph means the review process id did not match.
			if (reviewProcessRoot.getReviewProcesses().isEmpty()) {
				throw new IRepositoryAccess.ReviewProcessNotFoundException(MessageFormat.format(
						CoreMessages
								.getString("exp_ramschemaAccess.reviewprocess_not_found"), //$NON-NLS-1$
						new Object[] { new Integer(reviewProcessId) }));
			} else {
				return reviewProcessRoot;
			}
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getReviewProcessByIDMediator, true, true);
		}
		return null;
	}	
	
	private JDBCMediator getUserGroupForCommunityMediator;

	@Override
	public RAMDataRoot getUserGroups(ResourceGroup community) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getUserGroupForCommunityMediator == null) {
				this.getUserGroupForCommunityMediator = JDBCMediatorFactory.soleInstance
						.createMediator(JDBCMetaData.getUserGroupsForCommunityQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getUserGroupForCommunityMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getUserGroupForCommunityMediator
					.getParameterDataObject();
			// community must not be null. Its id is used as the GROUPID parameter, and the graph
			// is returned without lazy-load adaptation.
			paramDO.setInt("GROUPID", community.getId());
			return (RAMDataRoot) this.getUserGroupForCommunityMediator
					.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getUserGroupForCommunityMediator, true, true);
		}
		return null;
	}
	
	@Override
	public ArtifactDetails getArtifactDetailsFromAsset(Asset_sdo asset) {
		ResourceSet resSet = getResourceSet();
		// The details resource URI is the asset's manifest URI with a "details" file extension
		// appended.
		URI artifactDetailsURI = createManifestURI(asset.getExternalId(), asset.getVersion()).appendFileExtension("details");
		Resource resDetails = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT ASSET.ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?");
			stmt.setInt(1, asset.getId());
			rset = stmt.executeQuery();
			if (rset.next()) {
				Reader details = rset.getCharacterStream(1);
				if (details != null) {
					// The character stream is read here, inside the try. The result set and
					// statement are closed in finally, after which the stream can no longer be
					// read.
					resDetails = createLoadResource(artifactDetailsURI, details, null, resSet);	
				}
			} 
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (IOException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
		return (resDetails != null) ? (ArtifactDetails) EcoreUtil.getObjectByType(resDetails.getContents(), EMFPackage.eINSTANCE.getArtifactDetails()) : null;
	}

	private JDBCMediator getClassificationByNameMediator;

	@Override
	public RAMDataRoot getClassificationSchemas(final String name) throws FileNotFoundException {
		// The lookup and the FileNotFoundException message both use the normalized name, not the
		// caller's original string.
		String normalizedName = Utilities.normalizeString(name);
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getClassificationByNameMediator == null) {
				this.getClassificationByNameMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasNameQuery(DB_TYPE),
					SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getClassificationByNameMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getClassificationByNameMediator.getParameterDataObject();
			paramDO.setString("CLASSFICATIONSCHEMA_NAME", normalizedName);
			RAMDataRoot result = (RAMDataRoot) this.getClassificationByNameMediator.getGraph(paramDO);
			// Whether the name was found is judged by the resource groups in the graph.
			if (!result.getResourceGroups().isEmpty()) {
				return adaptSDOObjectForLazyLoad(result);
			}
			// Thrown inside the try, so it still passes through the finally block that closes the
			// mediator.
			throw new FileNotFoundException(normalizedName);
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getClassificationByNameMediator, true, true);
		}
		return null;
	}
	
	@Override
	public Collection<IRepositoryAccess.LibraryAsset> getLibraryAsset(IRepositoryAccess.LibraryEntryType objType, int objId) {
		return getLibraryAssetList(objType, objId);
	}

}
