package com.ibm.ram.repository.ws.core;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.ws.core.internal.util.URIUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Web-service side of RAM1. Each method converts repository-layer exceptions into the service
 * exceptions: entitlement failures become EntitlementException, known repository failures become
 * RAMException, and any other RuntimeException is wrapped in RAMRuntimeException after being
 * logged.
 */
public class RAM1Impl implements RAM1
{
    private static Logger logger = Logger.getLogger(RAM1Impl.class);

    /*(non-Javadoc)
     * @see com.ibm.ram.internal.access.ws.RAM1#createAssetType(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, boolean, com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO[])
     */
    public AssetTypeSO createAssetType(String id, String name, String description, String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RAMException, EntitlementException
    {
        // Obtained outside the try, so a failure here reaches the caller without being wrapped.
        IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
        AssetType inputAssetType = SDOFactory.eINSTANCE.createAssetType();
        AssetType createdType = null;
        try {
            inputAssetType.setName(name);
            inputAssetType.setDescription(description);
            inputAssetType.setPrivate(isPrivate);
            inputAssetType.setRestricted(restricted);
            inputAssetType.setConfiguration(configuration);
            // A null array creates the type with no community relationships.
            if (communityRelationships != null) {
                for (int cc = 0; cc < communityRelationships.length; cc++) {
                    AssetTypeCommunityRelationship inputCommunityRelationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
                    // Each community is resolved from the repository by ID. Only the relationship
                    // settings are copied from the input.
                    inputCommunityRelationship.setCommunity(getCommunity(repositoryAccess,communityRelationships[cc].getCommunity().getId()));
                    inputCommunityRelationship.setConfiguration(communityRelationships[cc].getConfiguration());
                    inputCommunityRelationship.setDescription(communityRelationships[cc].getDescription());
                    inputCommunityRelationship.setLocal(communityRelationships[cc].isLocal());
                    inputCommunityRelationship.setCollisionCount(communityRelationships[cc].getCollisionCount());
                    inputAssetType.getCommunityRelationships().add(inputCommunityRelationship);
                }
            }
            
            createdType = AssetTypeManager.getInstance().addAssetType(inputAssetType, getCurrentUser());

        }
        catch (RAMEntitlementException e) {
            logger.info(e.getMessage(),e);
            throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
        }
        catch (IRepositoryAccess.EntryAlreadyExistsException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (IllegalArgumentException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (IRepositoryAccess.CollisionDetectedException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
        }
        // Converts the stored type into the service object, resolving references through the
        // repository resource set.
        return DataUtilities.copy(createdType, repositoryAccess.getResourceSet());
    }

    @Override
    public AssetTypeCommunityRelationshipSO createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType) throws RAMException, ResourceGroupNotFoundException {
    	IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY
    			.getInstance();
		AssetTypeCommunityRelationship typeCommunityRelationship = SDOFactory.eINSTANCE
				.createAssetTypeCommunityRelationship();
		AssetTypeManager typeManager = AssetTypeManager.getInstance();

		try
		{
			typeCommunityRelationship.setCommunity(getCommunity(repositoryAccess,
					communityAssetType.getCommunity().getId()));
			typeCommunityRelationship.setDescription(communityAssetType.getDescription());
			typeCommunityRelationship.setConfiguration(communityAssetType.getConfiguration());
			typeCommunityRelationship.setLocal(communityAssetType.isLocal());
			// The relationship is attached to the existing type found by its name.
			AssetTypeCommunityRelationship assetTypeCommunityRel = typeManager.addAssetTypeCommunity(
					communityAssetTypeName, typeCommunityRelationship, getCurrentUser());
			return DataUtilities.copy(
					assetTypeCommunityRel, true);
		}
		catch (IRepositoryAccess.CollisionDetectedException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		}
		catch (IRepositoryAccess.EntryAlreadyExistsException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		}
		catch (IllegalArgumentException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		}
		catch (IRepositoryAccess.ResourceGroupNotFoundException e)
		{
			logger.warn(e.getMessage(), e);
			// The missing community is reported with the ID taken from the request.
			throw new ResourceGroupNotFoundException(communityAssetType
					.getCommunity().getId(), e.getMessage());
		}
		catch (RuntimeException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
    }

    public boolean isRepositoryAdministrator(String userID) throws RAMException
    {
        try {
            IUser user = getCurrentUser();
            com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
            // A null userID checks the calling user. Otherwise the named user is looked up.
            // Administrator means holding ADMIN entitlement on the console group.
            if (userID != null) {
                user = manager.getUser(userID);
            }
            return user.isEntitled(manager.getConsoleGroup(), Entitlement.ADMIN_LITERAL);
        }
        catch (RuntimeException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMRuntimeException(e.getMessage(), e);
        }
    }

    public AssetTypeSO updateAssetType(String assetTypeURI, String name, String description, String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RAMException, EntitlementException, AssetTypeNotFoundException
    {
        try {
            IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
            AssetTypeManager manager = AssetTypeManager.getInstance();
            AssetType inputAssetType = null;
            ResourceSet resSet = repositoryAccess.getResourceSet();
            try {
                String localURI = Utilities.getClassificationSchemaURIString(assetTypeURI, resSet);
                inputAssetType = manager.getAssetType(localURI);
            }
            catch (IRepositoryAccess.AssetTypeNotFoundException e) {
                logger.warn(e.getMessage(),e);
                // The repository-layer not-found exception becomes the service-level one that this
                // method declares.
                throw new AssetTypeNotFoundException(null, e.getMessage());
            }
            AssetType updatedType = null;
            try {
                inputAssetType.setName(name);
                inputAssetType.setDescription(description);
                inputAssetType.setPrivate(isPrivate);
                inputAssetType.setRestricted(restricted);
                // A negative count means "keep the stored collision count". For example, -1 leaves
                // it unchanged, while 0 or 5 overwrites it.
                if (collisionCount > -1) {
                    inputAssetType.setCollisionCount(collisionCount);
                }
                inputAssetType.setConfiguration(configuration);
                // The passed array replaces every existing community relationship. A null array
                // leaves the type with none.
                inputAssetType.getCommunityRelationships().clear();
                if (communityRelationships != null) {
                    for (int cc = 0; cc < communityRelationships.length; cc++) {
                        AssetTypeCommunityRelationship inputCommunityRelationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
                        inputCommunityRelationship.setCommunity(getCommunity(repositoryAccess, communityRelationships[cc].getCommunityID()));
                        // Empty configuration or description strings are left unset on the new
                        // relationship instead of being stored as empty.
                        if (!UtilitiesCommon.isEmptyString(communityRelationships[cc].getConfiguration())) {
                            inputCommunityRelationship.setConfiguration(communityRelationships[cc].getConfiguration());
                        }
                        if (!UtilitiesCommon.isEmptyString(communityRelationships[cc].getDescription())) {
                            inputCommunityRelationship.setDescription(communityRelationships[cc].getDescription());
                        }
                        inputCommunityRelationship.setLocal(communityRelationships[cc].isLocal());
                        inputCommunityRelationship.setCollisionCount(communityRelationships[cc].getCollisionCount());
                        inputAssetType.getCommunityRelationships().add(inputCommunityRelationship);
                    }
                }
                // One type is updated through the batch call, so its single result is taken.
                updatedType = AssetTypeManager.getInstance().updateAssetTypes(new AssetType[]{inputAssetType},getCurrentUser())[0];
            }
            catch (RAMEntitlementException e) {
                logger.info(e.getMessage(),e);
                throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
            }
            catch (IRepositoryAccess.EntryAlreadyExistsException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            catch (IllegalArgumentException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            catch (IRepositoryAccess.CollisionDetectedException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            return DataUtilities.copy(updatedType, repositoryAccess.getResourceSet());
        }
        catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
        }
    }

    public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) throws RAMException
    {
        try {
        	// Collects URIs that could not be resolved. A type that resolves to null is neither
        	// deleted nor listed here.
        	List notDeletedList = new ArrayList();
            if (assetTypeURIs != null) {
                List assetTypesList = new ArrayList();
                AssetTypeManager typeManager = AssetTypeManager.getInstance();
                IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
                ResourceSet resSet = repositoryAccess.getResourceSet();
                for (int atc = 0; atc < assetTypeURIs.length; atc++) {
                    try {
                        // External URIs are mapped to local ones before lookup. A URI that fails
                        // lookup is logged and reported instead of stopping the loop.
                        String localURI = Utilities.getClassificationSchemaURIString(assetTypeURIs[atc], resSet);
                        AssetType type = typeManager.getAssetType(localURI);
                        if (type != null) {
                            assetTypesList.add(type);
                        }
                    }
                    catch (IRepositoryAccess.AssetTypeNotFoundException e) {
                        logger.warn(e.getMessage(),e);
                        notDeletedList.add(assetTypeURIs[atc]);
                    }
                }
                // All resolved types are deleted in one call. A collision aborts the whole batch
                // as a RAMException.
                if (assetTypesList.size() > 0) {
                    AssetType[] assetTypes = (AssetType[]) assetTypesList.toArray(new AssetType[assetTypesList.size()]);
                    try {
                        typeManager.deleteAssetTypes(assetTypes, getCurrentUser());
                    }
                    catch (IRepositoryAccess.CollisionDetectedException e) {
                        logger.warn(e.getMessage(),e);
                        throw new RAMException(e.getMessage(), true);
                    }
                }
            }
            // Returns null, not an empty array, when every URI was found.
            String[] notDeleted = null;
			if(notDeletedList.size()>0) {
				 notDeleted = (String[]) notDeletedList.toArray(new String[notDeletedList.size()]);
			}
            return notDeleted;
        }
        catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
        }
    }

	public String createCategorySchema(String id, String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws RAMException, ResourceGroupNotFoundException, EntitlementException
	{
		// Stays null, and null is returned, when schemaXMI is null.
		String uri = null;
		if (schemaXMI != null) {
			try {
				IRepositoryAccess repositoryInstance = IRepositoryAccess.FACTORY.getInstance();
				ResourceSet rset = repositoryInstance.getResourceSet();
				Resource resource = rset.createResource(URI.createURI("ram:/deserialize.xmi"));
				// The XMI text is read as UTF-8 bytes. Its first root object must be a
				// ClassificationSchema, or the cast fails and is wrapped as RAMRuntimeException.
				resource.load(new ByteArrayInputStream(schemaXMI.getBytes("UTF-8")), Collections.EMPTY_MAP);
				ClassificationSchema classificationSchema = (ClassificationSchema) resource.getContents().get(0);
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryInstance);
				List resourceGroups = new ArrayList();
				if (communityIDs != null) {
					int cc = 0;
					try {
						// cc is declared outside the loop so the catch can report the exact ID
						// that failed. Every community is resolved before any permission check or
						// schema creation starts.
						while (cc < communityIDs.length) {
							resourceGroups.add(getCommunity(repositoryInstance, communityIDs[cc]));
							cc++;
						}
					}
					catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						logger.warn(e.getMessage(),e);
						throw new ResourceGroupNotFoundException(communityIDs[cc], e.getMessage());
					}
				}
				ClassificationSchema_sdo sdo = null;
				// An empty communityIDs array takes the else branch, the same as null.
				if (resourceGroups.size() > 0) {
					for (int cc = 0; cc < resourceGroups.size(); cc++) {
						ResourceGroup group = (ResourceGroup) resourceGroups.get(cc);
						// Create permission is checked per community. communityAccessKinds is
						// indexed in parallel with communityIDs, so it must be at least as long.
						ClassificationSchemaManager.assertCreate(getCurrentUser(), group);
						// The first community decides how the schema record is made. For a system
						// schema it gets an access relation. Otherwise it becomes the owning
						// community through createCommunitySchemaSDO. Every later community only
						// gets an access relation.
						if (sdo == null) {
							if (isSystemCategorySchema) {
								sdo = schemaManager.createSchemaSDO();
								sdo.setName(classificationSchema.getName());
								if (group != null) {
									ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
									comrel.setAccess(ClassificationSchemaCommunityAccess.get(communityAccessKinds[cc]));
									comrel.setCommunity(group);
									comrel.setSchemaSDO(sdo);
								}
							}
							else {
								sdo = schemaManager.createCommunitySchemaSDO(group);
								sdo.setName(classificationSchema.getName());
							}
						}
						else {
							ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
							comrel.setAccess(ClassificationSchemaCommunityAccess.get(communityAccessKinds[cc]));
							comrel.setCommunity(group);
							comrel.setSchemaSDO(sdo);
						}
					}
				}
				else {
					ClassificationSchemaManager.assertCreate(getCurrentUser());
					sdo = schemaManager.createSchemaSDO();
					sdo.setName(classificationSchema.getName());
				}
				// Sharing applies only to system schemas. For others, systemSharingType is
				// ignored.
				if (isSystemCategorySchema) {
					sdo.setSharing(ClassificationSchemaShare.get(systemSharingType));
				}
				ClassificationSchema_sdo newSDO = schemaManager.createSchema(getCurrentUser(), sdo, classificationSchema, null,  true);
				// The returned URI is built from the stored schema URI, not from the placeholder
				// resource URI used for loading.
				uri = Utilities.createClassificationSchemaURIString(newSDO.getSchemaURI(), rset);
			}
			catch (RAMEntitlementException e) {
                logger.info(e.getMessage(),e);
                // The team space ID is reported as -1 because schema creation is not tied to one
                // team space.
                throw new EntitlementException(e.getUid(), -1, e.getMessage());
			}
			catch (IOException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (IllegalArgumentException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (ClassificationSchemaManager.ClassificationSchemaAlreadyExists e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (RuntimeException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMRuntimeException(e.getMessage(), e);
            }
		}
		return uri;
	}

	public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws RAMException, ResourceGroupNotFoundException
	{
		try {
			// Stays null, and null is returned, when uri is null.
			String newURI = null;
			if (uri != null) {
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				String localURI = Utilities.getClassificationSchemaURIString(uri, repositoryAccess.getResourceSet());
				// The schema manager is looked up by database ID, so the local URI is converted
				// first.
				localURI = URIUtil.toDatabaseId(localURI);
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				try {
					ClassificationSchema_sdo sdo = schemaManager.getSchemaSDO(localURI);
					// Sharing is set on the record before the schema is fetched for update.
					if (isSystemCategorySchema) {
						sdo.setSharing(ClassificationSchemaShare.get(systemSharingType));
					}
					ClassificationSchema schema = schemaManager.getSchemaForUpdate(sdo);
					ResourceSet rset = schema.eResource().getResourceSet();
					// The new XMI is loaded into the existing schema's own resource set, not the
					// repository-wide one used on create. A null newSchemaXMI fails here and is
					// wrapped as RAMRuntimeException.
					Resource resource = rset.createResource(URI.createURI("ram:/deserialize.xmi"));
					resource.load(new ByteArrayInputStream(newSchemaXMI.getBytes("UTF-8")), Collections.EMPTY_MAP);
					ClassificationSchema newClassificationSchema = (ClassificationSchema) resource.getContents().get(0);
					// The record name always follows the name in the new XMI.
					sdo.setName(newClassificationSchema.getName());
					// Without the flag, the new communities below are added to the existing
					// relations instead of replacing them.
					if (clearAllCommunityRelations) {
						sdo.getCommunities().clear();
					}
					List resourceGroups = new ArrayList();
					if (newCommunityIDs != null) {
						int cc = 0;
						try {
							while (cc < newCommunityIDs.length) {
								resourceGroups.add(getCommunity(repositoryAccess, newCommunityIDs[cc]));
								cc++;
							}
						}
						catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							logger.warn(e.getMessage(),e);
							throw new ResourceGroupNotFoundException(newCommunityIDs[cc], e.getMessage());
						}
						if (resourceGroups.size() > 0) {
							for (int cc1 = 0; cc1 < resourceGroups.size(); cc1++) {
								ResourceGroup group = (ResourceGroup) resourceGroups.get(cc1);
								ClassificationSchemaManager.assertCreate(getCurrentUser(), group);
								ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
								// communityAccessKind is indexed in parallel with newCommunityIDs
								// and must be at least as long.
								comrel.setAccess(ClassificationSchemaCommunityAccess.get(communityAccessKind[cc1]));
								comrel.setCommunity(group);
								comrel.setSchemaSDO(sdo);
							}
						}
					}
					ClassificationSchema_sdo newSDO = schemaManager.updateSchema(getCurrentUser(), sdo, newClassificationSchema);
					newURI = Utilities.createClassificationSchemaURIString(newSDO.getSchemaURI(), rset);
				}
				catch (FileNotFoundException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
				catch (UnsupportedEncodingException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
				catch (IOException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
				catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
			}
			return newURI;
		}
		catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) throws RAMException
	{
		try {
			CategorySchemaSO[] schemas = null;
			// A null array means "all schemas".
			if (uris == null) {
				uris = getAllClassificationSchemaURI();
			}
			if (uris != null) {
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				// The result is parallel to the input URIs. An entry stays null for the asset
				// types schema, for a missing schema, or after a collision, so callers must allow
				// null elements.
				schemas = new CategorySchemaSO[uris.length];
				for (int uc = 0; uc < schemas.length; uc++) {
					try {
                        // The asset types schema is skipped and its entry stays null
                        if (uris[uc].indexOf("assetTypesSchema") == -1) {
    						String localURI = Utilities.getClassificationSchemaURIString(uris[uc], repositoryAccess.getResourceSet());
    						localURI = URIUtil.toDatabaseId(localURI);
    						ClassificationSchema_sdo sdo = schemaManager.getSchemaSDO(localURI);
    						ClassificationSchema schema = schemaManager.getSchema(sdo);
    						schemas[uc] = DataUtilities.copy(sdo, schema, loadSchemaModel);
                        }
					}
					catch (FileNotFoundException e) {
						// A single missing or colliding schema does not fail the whole request.
						schemas[uc] = null;
						logger.warn(e.getMessage(),e);
					}
					catch (IRepositoryAccess.CollisionDetectedException e) {
						schemas[uc] = null;
						logger.warn(e.getMessage(),e);
					}

				}
			}
			return schemas;
		}
		catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
}
