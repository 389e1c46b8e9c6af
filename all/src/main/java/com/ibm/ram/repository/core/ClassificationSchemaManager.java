/*
 * Manages classification schemas: static entitlement checks, lookups, and create, update and
 * delete operations that write through the repository access held by each instance. Every check
 * requires the administrator entitlement, either on the console group for global authority or on a
 * specific community for community authority. Create, update and delete each build or reuse a
 * RAMDataRoot that holds the schema SDO, its community relationships and the referenced
 * communities. They hand that root to applyClassificationSchemaSDOChanges and then record an
 * activity for the schema URI. The schema SDO's collision count is carried through updates and is
 * exposed to clients as a Base64 ETag.
 */
package com.ibm.ram.repository.core;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.JdkNeutralBase64Decoder;
import com.ibm.ram.internal.common.util.JdkNeutralBase64Encoder;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;

import commonj.sdo.DataObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ClassificationSchemaManager {
  
  /**
   * Used only by the ETag helpers and by the delete path to log exceptions that are caught and not
   * rethrown.
   */
  private static final Logger LOGGER = Logger.getLogger(ClassificationSchemaManager.class);
  
  /**
   * Every lookup and write in the instance methods goes through this access object, which is fixed
   * when the instance is built.
   */
  private final IRepositoryAccess repos;

  /** Returns the repository access used by this manager. */
  public IRepositoryAccess getRepositoryAccess() {return repos;}

  /**
   * Only console administrators can create classification schemas
   */
  public static boolean canCreate(IUser user) {
    // Global create authority is administrator entitlement on the console group; the community
    // overloads below test the same entitlement against one community instead.
    return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
        Entitlement.ADMIN_LITERAL);
  }

  /**
   * Can the user create a schema associated with the specific community?
   * 
   */
  public static boolean canCreate(IUser user, ResourceGroup community) {
    return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
  }

  /**
   * Assert than only console administrators can create classification schemas.
   * 
   * @throws RAMEntitlementException if any other user attempts to create a schema.
   */
  public static void assertCreate(IUser user) {
    if (!canCreate(user)) {
      throw new RAMEntitlementException(user, SecurityManager.getManager().getConsoleGroup(),
          Entitlement.ADMIN_LITERAL);
    }
  }

  /**
   * Assert that the user may create a schema associated with the specific community.
   */
  public static void assertCreate(IUser user, ResourceGroup community) {
    if (!canCreate(user, community)) {
      throw new RAMEntitlementException(user, community, Entitlement.ADMIN_LITERAL);
    }
  }

  /**
   * Only console administrators can change classification schemas.
   */
  public static boolean canUpdate(IUser user) {
    return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
        Entitlement.ADMIN_LITERAL);
  }

  /**
   * Can the user update the native schema associated with the
   * specific community?
   */
  public static boolean canUpdate(IUser user, ResourceGroup community) {
    return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
  }

  /**
   * Can the user change a schema associated with a specific community? This test really comes down
   * to a check that the schema is native to that community and the user is an administrator of that
   * community.
   * 
   */
  public static boolean canUpdate(IUser user, ResourceGroup community,
      ClassificationSchema_sdo schemaSDO) {
    // An empty relationship list means the schema belongs to no community, so community authority
    // can never cover it and the loop is skipped.
    if (!canUpdate(user, community) || schemaSDO.getCommunities().isEmpty()) return false;
    // Only a relationship with UPDATE access to this exact community grants the right; a READ
    // relationship to the same community leaves the result false.
    for (Iterator itr = schemaSDO.getCommunities().iterator(); itr.hasNext();) {
      final ClassificationSchemaCommunity comrel = (ClassificationSchemaCommunity) itr.next();
      // Community ids are compared as primitive values, so two distinct ResourceGroup objects for
      // the same community still match.
      if (comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL &&
          comrel.getCommunity().getId() == community.getId()) return true;
    }
    return false;
  }

  /**
   * Only console administrators can change a classification schema.
   */
  public static void assertUpdate(IUser user) {
    if (!canUpdate(user)) {
      throw new RAMEntitlementException(user, SecurityManager.getManager().getConsoleGroup(),
          Entitlement.ADMIN_LITERAL);
    }
  }

  /**
   * Can the user update the native schema associated with the
   * specific community?
   */
  public static void assertUpdate(IUser user, ResourceGroup community) {
    if (!canUpdate(user, community)) {
      throw new RAMEntitlementException(user, community, Entitlement.ADMIN_LITERAL);
    }
  }


  /**
   * Only console administrators can delete community schema.
   */
  public static boolean canDelete(IUser user) {
    return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
        Entitlement.ADMIN_LITERAL);
  }

  /**
   * Can the user delete the native schema associated with the
   * specific community?
   */
  public static boolean canDelete(IUser user, ResourceGroup community) {
    return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
  }

  /**
   * Assert that the user is a console administrator.
   * 
   * @throws RAMEntitlementException not entitled.
   */
  public static void assertDelete(IUser user) {
    if (!canDelete(user)) {
      throw new RAMEntitlementException(user, SecurityManager.getManager().getConsoleGroup(),
          Entitlement.ADMIN_LITERAL);
    }
  }

  /**
   * Can the user delete the native schema associated with the
   * specific community?
   */
  public static void assertDelete(IUser user, ResourceGroup community) {
    if (!canDelete(user, community)) {
      throw new RAMEntitlementException(user, community, Entitlement.ADMIN_LITERAL);
    }
  }

  /**
   * Only console administrators can view classification schemas.
   */
  public static boolean canView(IUser user) {
    return user.isEntitled(SecurityManager.getManager().getConsoleGroup(),
        Entitlement.ADMIN_LITERAL);
  }

  /**
   * Can the user view schemas associated with the specific community?
   */
  public static boolean canView(IUser user, ResourceGroup community) {
    return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
  }

  /**
   * Check entitlement.
   * 
   * @throws RAMEntitlementException not entitled.
   */
  public static void assertView(IUser user) {
    // Unlike the other assert methods, this one leaves both the test and the exception to
    // IUser.assertEntitled.
    user.assertEntitled(SecurityManager.getManager().getConsoleGroup(),
        Entitlement.ADMIN_LITERAL);
  }

  /**
   * Check entitlement.
   * 
   * @throws RAMEntitlementException not entitled.
   */
  public static void assertView(IUser user, ResourceGroup community) {
    user.assertEntitled(community, Entitlement.ADMIN_LITERAL);
  }
  

  /**
   * Factory method.
   */
  public static ClassificationSchemaManager getInstance(IRepositoryAccess reposAccess) {
    // A null argument falls back to the factory's default repository access, so callers without
    // one can still get a working manager.
    return new ClassificationSchemaManager(reposAccess != null ? reposAccess :
      IRepositoryAccess.FACTORY.getInstance());
  }

  /**
   * Private, so getInstance is the only way to obtain a manager.
   */
  private ClassificationSchemaManager(IRepositoryAccess repos) {
    this.repos = repos;
  }
  
  /**
   * Gets the all classification schemas
   * 
   * @return
   *        list of classification schemas
   */
  public List<ClassificationSchema_sdo> getAllClassificationSchemas() {
    return repos.getAllClassificationSchemas().getClassificationSchemas();
  }
  
  /**
   * Get classification schemas based on name.
   */
  public List<ClassificationSchema_sdo> getSchemaSDOsByName(String name) throws FileNotFoundException {
    // Uses the same normalization applied to names on create and update, so a lookup matches the
    // form in which names are stored.
    String normalizedName = com.ibm.ram.defaultprofile.util.Utilities.normalizeString(name);
    return repos.getClassificationSchemas(normalizedName).getClassificationSchemas();
  }
  
  /** 
   * Get a single schema based on the uri, will throw a FileNotFoundException if
   * the schema with the given uri doesn't exist. 
   */
  public ClassificationSchema_sdo getSchemaSDO(String uri) throws FileNotFoundException {
    // Delegates the FileNotFoundException contract to the repository access; makeUnique and the
    // URI checks in primCreateSchema depend on that exception to detect a free URI.
    return repos.getClassificationSchema(uri);
  }
  
  /**
   * Get a list of classification from a community object
   */
  public List<ClassificationSchema_sdo> getSchemaSDOs(ResourceGroup community) {
    return repos.getClassificationSchemas(community).getClassificationSchemas();
  }
  
  /**
   * Same as the ResourceGroup overload, but looks up schemas by the community's information
   * object.
   */
  public List<ClassificationSchema_sdo> getSchemaSDOs(CommunityInformation community) {
    return repos.getClassificationSchemas(community).getClassificationSchemas();
  }
  
  /**
   * Differs from getSchema only in passing false instead of true as the flag to
   * getClassificationSchemaFromSchemaXMI; primUpdateSchema uses the false form when it must load
   * contents to rename them.
   */
  public ClassificationSchema getSchemaForUpdate(ClassificationSchema_sdo schema)
          throws FileNotFoundException, IRepositoryAccess.CollisionDetectedException {
    return repos.getClassificationSchemaFromSchemaXMI(schema, false);
  }
  
  public ClassificationSchema getSchema(ClassificationSchema_sdo schema)
          throws FileNotFoundException, IRepositoryAccess.CollisionDetectedException {
    return repos.getClassificationSchemaFromSchemaXMI(schema, true);
  }
  
  /**
   * Checked exception raised when creation finds the target URI already taken, either by the
   * explicit check or when the repository reports the entry already exists.
   */
  public static class ClassificationSchemaAlreadyExists extends Exception {
    private static final long serialVersionUID = 8861632538514699414L;
    
    public ClassificationSchemaAlreadyExists(String message) {
      super(message);
    }
  }
  
  /**
   * Creates an empty schema SDO object.
   */
  public ClassificationSchema_sdo createSchemaSDO() {
    // The fragment "/" is later overwritten with the schema resource's real fragment by
    // primCreateSchema or primUpdateSchema.
    ClassificationSchema_sdo newschema = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
    newschema.setFragment("/");
    newschema.setSchema(createSchema());
    return newschema;
  }
  
  /**
   * Places the new schema in a resource of the repository's resource set, because primCreateSchema
   * and primUpdateSchema read schema.eResource() to compute the fragment and assign IDs.
   */
  public ClassificationSchema createSchema() {
    ClassificationSchema cs = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
    ResourceSet rset = repos.getResourceSet();
    Resource res = rset.createResource(org.eclipse.emf.common.util.URI.createURI("x.xmi"));
    res.getContents().add(cs);
    return cs;
  }
  
  /**
   * Creates a schema owned by the specific community.
   */
  public ClassificationSchema_sdo createCommunitySchemaSDO(ResourceGroup community) {
    ClassificationSchema_sdo schemaSDO = createSchemaSDO();
    // Private sharing is paired with one UPDATE relationship, so the community both owns the
    // schema and passes the private-schema check in assertValid.
    schemaSDO.setSharing(ClassificationSchemaShare.PRIVATE_LITERAL);
    ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
    comrel.setAccess(ClassificationSchemaCommunityAccess.UPDATE_LITERAL);
    comrel.setCommunity(community);
    // The relationship is attached through setSchemaSDO only; no separate add to the schema's
    // community list is made here.
    comrel.setSchemaSDO(schemaSDO);
    return schemaSDO;
  }
  
  /**
   * Create and store a new schema.
   * 
   * 
   * @param filename
   *          optional, only used for assigning a uri to the schema.
   * @param failIfURIexists
   *          if true, fails the creation if the URI exists. If false, will generate a new URI,
   *          which will be set into schema_sdo.
   * @return the schemaSDO that was created.
   * @throws ClassificationSchemaAlreadyExists
   *           if a schema already exists on the path implied by the UNIQUE URI.
   * @throws IRepositoryAccess.CollisionDetectedException
   */
  public ClassificationSchema_sdo createSchema(IUser user, ClassificationSchema_sdo schema_sdo,
          ClassificationSchema schema, String filename, boolean failIfURIexists)
          throws ClassificationSchemaAlreadyExists,
                 IRepositoryAccess.CollisionDetectedException,
                 IllegalArgumentException {

    // Console administrators skip all checks. Others may create only a private schema, and only if
    // they administer every linked community; a non-private schema, or a private one with no
    // communities, falls through to assertCreate(user), which throws.
    if (!canCreate(user)) {
      if (schema_sdo.getSharing() != ClassificationSchemaShare.PRIVATE_LITERAL) {
        assertCreate(user);
      }
      else if (!schema_sdo.getCommunities().isEmpty()) {
        for (Iterator itr = schema_sdo.getCommunities().iterator(); itr.hasNext();) {
          final ClassificationSchemaCommunity comrel = (ClassificationSchemaCommunity) itr.next();
          // Throws on the first community the user does not administer, so one unauthorized
          // community rejects the whole creation.
          assertCreate(user, comrel.getCommunity());
        }
      }
      else {
        assertCreate(user);
      }
    }
    return primCreateSchema(schema_sdo, schema, filename, failIfURIexists, user);
  }
  
  private ClassificationSchema_sdo primCreateSchema(ClassificationSchema_sdo schema_sdo,
          ClassificationSchema schema, String filename, boolean failIfURIexists,
          IUser user)
          throws ClassificationSchemaAlreadyExists,
                 IRepositoryAccess.CollisionDetectedException,
                 IllegalArgumentException {
    // Community relationships are always validated on create, so a private schema with no
    // communities is rejected before any URI is reserved.
    assertValid(schema_sdo, schema, true);

    // Normalize the name
    schema_sdo.setName(com.ibm.ram.defaultprofile.util.Utilities.normalizeString(schema_sdo.getName()));
    
    // Assign the URI
    String uri = schema_sdo.getURI();
    // With no URI, one is derived under "classif/" from the file name, or from the normalized
    // schema name if the file name is empty; makeUnique then adds ".xmi" or a numbered suffix.
    if (UtilitiesCommon.isEmptyString(schema_sdo.getURI())) {
      uri = makeUnique("classif/" + calculateDefaultBasename(schema_sdo, filename));
    }
    else if (!failIfURIexists) {
      // Lenient mode: if the lookup succeeds the URI is taken. Everything from the last dot onward
      // is stripped and a free variant is generated; for example, a taken "classif/a.xmi" becomes
      // "classif/a", and makeUnique returns "classif/a.1.xmi" if "classif/a.xmi" is still taken.
      try {
        repos.getClassificationSchema(uri);
        int extndx = uri.lastIndexOf('.');
        if (extndx >= 0) uri = uri.substring(0, extndx);
        
        // the URI is taken: strip the extension and generate a free one
        uri = makeUnique(uri);
        
      } catch (FileNotFoundException fnfe) {/*keep uri as it is*/}
    }
    else {
      // Strict mode: a successful lookup means the URI exists and creation fails. Only
      // FileNotFoundException lets the requested URI through unchanged.
      try {
        repos.getClassificationSchema(uri);
        throw new ClassificationSchemaAlreadyExists(
                MessageFormat.format(
                        "The schema URI \"{0}\" already exists.", uri));
      } catch (FileNotFoundException fnfe) {/*keep uri as it is*/}
    }
    schema_sdo.setURI(uri);
    
    // assign the xmi:id's to each attribute of the schema.
    Resource res = schema.eResource();
    schema_sdo.setFragment(res.getURIFragment(schema));
    schema.setName(schema_sdo.getName());
    // Assigns IDs after the schema's name is synchronized and before the schema is attached to the
    // SDO, so the stored contents carry the IDs.
    manageXMIIds(res, schema);
    schema_sdo.setSchema(schema);
    
    // Create the root object and store the new schema
    RAMDataRoot root = repos.createEmptyDataRoot();
    // For a globally shared schema, READ relationships are dropped from the SDO before storing,
    // because global sharing already implies read access. Every other relationship gets the schema
    // URI and community id, and its community is added to the root.
    if (!schema_sdo.getCommunities().isEmpty()) {
      final boolean global = schema_sdo.getSharing() == ClassificationSchemaShare.GLOBAL_LITERAL;
      for (Iterator<ClassificationSchemaCommunity> itr = schema_sdo.getCommunities().iterator();
           itr.hasNext();) {
        final ClassificationSchemaCommunity comrel = itr.next();
        if (global && comrel.getAccess() == ClassificationSchemaCommunityAccess.READ_LITERAL) {
          itr.remove();
        }
        else {
          comrel.setURI(schema_sdo.getURI());
          comrel.setCommunityId(comrel.getCommunity().getId());
          repos.addGroupToRoot(root, comrel.getCommunity());
        }
      }
      
      // Relationships go into the root's own relationship list as well as staying on the schema
      // SDO, so the repository writes both.
      root.getSchemaCommunities().addAll(schema_sdo.getCommunities());
    }
    root.getClassificationSchemas().add(schema_sdo);
    
    try {
      // If the repository reports a concurrent creation of the same entry, it surfaces as
      // ClassificationSchemaAlreadyExists, the same as the strict URI check.
      repos.applyClassificationSchemaSDOChanges(root);
      ActivityManager.getInstance().recordActivity(123, null,
              null, user, Long.MIN_VALUE, uri, null);
    } catch (IRepositoryAccess.EntryAlreadyExistsException eaee) {
      throw new ClassificationSchemaAlreadyExists(eaee.getMessage());
    }
    
    return schema_sdo;
  }
  
  /** Appends ".xmi", then ".n.xmi" with increasing n, until no schema exists at the URI. */
  private String makeUnique(String pathWOExtension) {
    // The first candidate has no counter; the counter starts at 1 only after the bare ".xmi" URI
    // is found taken.
    int cnt = 1;
    StringBuilder sb = new StringBuilder(pathWOExtension);

    // Each retry truncates back to the original path, so suffixes never accumulate: "p.xmi", then
    // "p.1.xmi", then "p.2.xmi", not "p.xmi.1.xmi".
    final int resetLen = sb.length();
    do {
      sb.append(".xmi");
      final String uri = sb.toString();
      // A successful lookup means the URI is in use; only FileNotFoundException ends the loop, so
      // the method returns only once a free URI is found.
      try {
        repos.getClassificationSchema(uri);
      } catch (FileNotFoundException fnf) {
        return uri;
      }

      sb.setLength(resetLen);
      sb.append('.').append(cnt++);

    } while (true);
  }
  
  /**
   * A non-empty file name takes precedence over the schema name. The two encodePath calls differ
   * in the third argument, "" versus null; "schema" is passed as the last argument in both.
   */
  static String calculateDefaultBasename(ClassificationSchema_sdo schema_sdo, String filename) {
    return !UtilitiesCommon.isEmptyString(filename) ?
            Utilities.encodePath(filename, true, "", "schema") :
              Utilities.encodePath(schema_sdo.getName(), true, null, "schema");
  }
  
  /** works for both freeform & legacy */
  public ClassificationSchema_sdo updateSchema(IUser user, ClassificationSchema_sdo schema_sdo,
          ClassificationSchema schema) throws FileNotFoundException, IOException,
                                IRepositoryAccess.CollisionDetectedException {

    // Console administrators may update any schema. Others need an UPDATE relationship with some
    // community they administer, and a schema with no relationships always falls through to
    // assertUpdate, which throws for them.
    final boolean globalUser = canUpdate(user);
    final ClassificationSchema_sdo schemaToUpdate;
    if (!globalUser) {
      // Reloaded from the repository rather than trusting the caller's SDO, so entitlement is
      // judged on the stored relationships and changes apply to the stored root.
      schemaToUpdate = repos.getClassificationSchema(schema_sdo.getURI());
      if (!schemaToUpdate.getCommunities().isEmpty()) {
        boolean valid = false;
        for (Iterator<ClassificationSchemaCommunity> itr = schemaToUpdate.getCommunities().iterator();
             itr.hasNext();) {
          final ClassificationSchemaCommunity comrel = itr.next();
          if (comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL &&
                  canUpdate(user, comrel.getCommunity())) {
            valid = true;
            break;
          }
        }
        if (!valid) {
          assertUpdate(user);
        }
      }
      else {
        assertUpdate(user);
      }
    }
    else {
      schemaToUpdate = repos.getClassificationSchema(schema_sdo.getURI());
    }
    // The global flag also limits what can change: without it, sharing and community relationships
    // in the caller's SDO are ignored and only name and contents are applied.
    return primUpdateSchema(schema_sdo, schema, schemaToUpdate, globalUser, user);
  }
  
  private ClassificationSchema_sdo primUpdateSchema(ClassificationSchema_sdo newSchema_sdo,
          ClassificationSchema newSchema, ClassificationSchema_sdo schemaToUpdate, boolean globalUpdatesAllowed,
          IUser user)
          throws IRepositoryAccess.CollisionDetectedException,
                 FileNotFoundException {
    // The private-needs-a-community rule is enforced only when relationships will actually be
    // rewritten, that is, for global updates.
    assertValid(newSchema_sdo, newSchema, globalUpdatesAllowed);

    // update schema with content of schema_sdo
    final RAMDataRoot root = (RAMDataRoot) schemaToUpdate.eContainer();
    // Stays false when nothing differs, in which case the root is never applied and no activity is
    // recorded.
    boolean changed = false;
    
    final boolean primOwner = globalUpdatesAllowed;
    if (primOwner) {
      final Map<Integer, ClassificationSchemaCommunity> updatedRels;
      final Map<ResourceGroup, ResourceGroup> communityMap;
      if (!newSchema_sdo.getCommunities().isEmpty()) {
        // Incoming relationships are keyed by community id, so if two relationships name the same
        // community, the later one replaces the earlier.
        updatedRels = new HashMap<Integer, ClassificationSchemaCommunity>(newSchema_sdo.getCommunities().size());
        communityMap = new HashMap<ResourceGroup, ResourceGroup>();
        for (final Iterator<ClassificationSchemaCommunity> itr = newSchema_sdo.getCommunities().iterator();
             itr.hasNext();) {
          final ClassificationSchemaCommunity rel = itr.next();
          // Each distinct incoming community is added to the root once; communityMap keeps the
          // root's instance so new relationships can point at it.
          if (!communityMap.containsKey(rel.getCommunity())) {
            final ResourceGroup community = repos.addGroupToRoot(root, rel.getCommunity());
            communityMap.put(rel.getCommunity(), community);
          }

          updatedRels.put(Integer.valueOf(rel.getCommunity().getId()), rel);
        }
      }
      else {
        updatedRels = Collections.emptyMap();
        communityMap = Collections.emptyMap();
      }

      if (schemaToUpdate.getSharing() != newSchema_sdo.getSharing()) {
        schemaToUpdate.setSharing(newSchema_sdo.getSharing());
        changed = true;
      }

      // Evaluated after any sharing change, so a switch to GLOBAL in this same call already
      // removes READ relationships.
      final boolean globalSchema = schemaToUpdate.getSharing() ==
        ClassificationSchemaShare.GLOBAL_LITERAL;
      for (Iterator<ClassificationSchemaCommunity> itrrel = schemaToUpdate.getCommunities().iterator();
           itrrel.hasNext();) {
        final ClassificationSchemaCommunity rel = itrrel.next();
        // Removing matched entries from updatedRels leaves only relationships that are new to the
        // stored schema for the loop below.
        final ClassificationSchemaCommunity updatedRel = updatedRels.remove(Integer.valueOf(rel.getCommunityId()));
        // A stored relationship whose community no longer appears in the incoming SDO is removed
        // from the list and marked deleted.
        if (updatedRel == null) {
          changed = true;
          itrrel.remove();
          rel.delete();
        }
        else {
          boolean changedRel = false;
          if (rel.getAccess() != updatedRel.getAccess()) {
            rel.setAccess(updatedRel.getAccess());
            changedRel = true;
          }

          // Under global sharing a READ relationship is deleted even if it was just updated;
          // changedRel is cleared so the deleted relationship gets no collision count.
          if (globalSchema && rel.getAccess() ==
            ClassificationSchemaCommunityAccess.READ_LITERAL) {
            changed = true;
            itrrel.remove();
            rel.delete();
            changedRel = false;
          }

          if (changedRel) {
            // An altered relationship takes the caller's collision count for its community.
            rel.setCollisionCount(updatedRel.getCollisionCount());
            changed = true;
          }
        }
      }

      if (!updatedRels.isEmpty()) {
        for (Iterator<ClassificationSchemaCommunity> itr = updatedRels.values().iterator();
             itr.hasNext();) {
          final ClassificationSchemaCommunity updatedRel = itr.next();
          // Skips READ relationships for global schemas, matching the filtering done on create.
          if (globalSchema && updatedRel.getAccess() == ClassificationSchemaCommunityAccess.READ_LITERAL)
            continue;
          // A newly added relationship starts at collision count 0 and is repointed at the stored
          // schema, its URI and the root's copy of the community before it joins the root.
          updatedRel.setCollisionCount(0);
          updatedRel.setSchemaSDO(schemaToUpdate);
          updatedRel.setURI(schemaToUpdate.getURI());
          updatedRel.setCommunity(communityMap.get(updatedRel.getCommunity()));
          updatedRel.setCommunityId(updatedRel.getCommunity().getId());
          root.getSchemaCommunities().add(updatedRel);
          changed = true;
        }
      }
    }
    
    // Check if a new name
    newSchema_sdo.setName(com.ibm.ram.defaultprofile.util.Utilities.normalizeString(newSchema_sdo.getName()));
    if (!UtilitiesCommon.objectsEqual(newSchema_sdo.getName(), schemaToUpdate.getName())) {
      schemaToUpdate.setName(newSchema_sdo.getName());
      // The collision count is set before loading so the load runs against the caller's count; the
      // loaded contents then pass through the store block below so the new name reaches the schema
      // itself.
      if (newSchema == null) { // schema contents were not supplied; load them to carry the new name
        schemaToUpdate.setCollisionCount(newSchema_sdo.getCollisionCount());
        newSchema = repos.getClassificationSchemaFromSchemaXMI(schemaToUpdate, false);
      }
      changed = true;
    }
    
    // Store the entire schema contents and keep the SDO in sync with them.
    if (newSchema != null) {
      final Resource res = newSchema.eResource();
      final String fragment = res.getURIFragment(newSchema);
      // The stored fragment is rewritten only when the resource now places the schema elsewhere.
      if (!schemaToUpdate.getFragment().equals(fragment)) schemaToUpdate.setFragment(fragment);
      // A resource without a URI gets the stored schema's schema URI.
      if (res.getURI() == null) {
        res.setURI(org.eclipse.emf.common.util.URI.createURI(schemaToUpdate.getSchemaURI()));
      }

      newSchema.setName(newSchema_sdo.getName());
      // Supplied contents are always treated as a change, so IDs are assigned and the contents are
      // written even when they match what is stored.
      manageXMIIds(res, newSchema);
      schemaToUpdate.setSchema(newSchema);
      changed = true;
    }

    if (changed) {
      // The caller's collision count goes onto the stored SDO with the change, so the repository
      // can set it against what it currently holds.
      schemaToUpdate.setCollisionCount(newSchema_sdo.getCollisionCount());
      repos.applyClassificationSchemaSDOChanges(root);
        ActivityManager.getInstance().recordActivity(124, null,
                null, user, Long.MIN_VALUE, schemaToUpdate.getURI(), null);
    }

    return schemaToUpdate;
  }
  
  /**
   * Thrown when a schema fails validation; carries the offending object.
   */
  public static class IllegalClassificationArgumentException
    extends IllegalArgumentException {
    private static final long serialVersionUID = 7839297110489958029L;
    
    private final Object errorObject;
    
    public IllegalClassificationArgumentException(String message, Object errorObject) {
      super(message);
      this.errorObject = errorObject;
    }
    
    public Object getErrorObject() {return errorObject;}
  }
  
  /**
   * Validate the given schema, including free & legacy components.
   * <p>
   * 1. Name must be non-empty.
   * </p>
   * <p>
   * 2. When community relationships are checked, a private schema must have at least one community relationship.
   * </p> 
   * <p>
   * 3. Guarantees uniqueness of nodes/attributes,
   * </p> 
   */
  private void assertValid(ClassificationSchema_sdo schemaSDO, ClassificationSchema schema, boolean updateCommRels) {
    if (UtilitiesCommon.isEmptyString(schemaSDO.getName())) {
      throw new IllegalClassificationArgumentException(CoreMessages.getString("classificationSchemaManager.classifMustHaveName"),
              schemaSDO);
    }
    
    if (updateCommRels && schemaSDO.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL &&
            schemaSDO.getCommunities().isEmpty()) {
      throw new IllegalClassificationArgumentException(CoreMessages.getString("classificationSchemaManager.atLeastOneCommunity"),
              schemaSDO);
    }
    
    // Without contents, or with no descriptors, only the name and community rules apply.
    if ((schema == null) || schema.getDescriptor().isEmpty()) return;
    
    // Top-level category names and attribute names are tracked in separate sets, so a top-level
    // category and an attribute may share a name, but two of either kind may not.
    final Set<String> topLevelNodeNames = new HashSet(schema.getDescriptor().size());
    final Set<String> freeformNames = new HashSet(schema.getDescriptor().size());
    for (Iterator<Descriptor> iter = (Iterator) schema.getDescriptor().iterator(); iter.hasNext();) {
      final Descriptor desc = iter.next();
      // Category nodes are checked recursively by assertNodeValid; any other descriptor is treated
      // as an attribute and must have a non-empty name that is unique among the top-level
      // attributes.
      if (desc instanceof NodeDescriptor) assertNodeValid((NodeDescriptor) desc, topLevelNodeNames);
      else {
        if (UtilitiesCommon.isEmptyString(desc.getName())) {
          throw new IllegalClassificationArgumentException(CoreMessages.getString("classificationSchemaManager.attributeMustHaveName"),
                  desc);
        }

        if (!freeformNames.add(desc.getName())) {
          throw new IllegalClassificationArgumentException(CoreMessages.getString("classificationSchemaManager.attributeMustHaveUniqueName"),
                  desc);
        }
      }
    }
  }
  
  /**
   * The node's name is added to its siblings' set, and a new set is made for its children, so
   * names need only be unique among siblings; for example, "Java" may appear under both
   * "Languages" and "Skills".
   */
  private void assertNodeValid(NodeDescriptor node, Set<String> prevLevelNames) {
    if (UtilitiesCommon.isEmptyString(node.getName())) {
      throw new IllegalClassificationArgumentException(CoreMessages.getString("classificationSchemaManager.catMustHaveName"),
              node);
    }

    if (!prevLevelNames.add(node.getName())) {
      throw new IllegalClassificationArgumentException(CoreMessages.getString("classificationSchemaManager.catMustHaveUniqueName"),
              node);
    }
    
    if (!node.getSpecific().isEmpty()) {
      final Set thisLevelNames = new HashSet(node.getSpecific().size());
      for (Iterator itr = node.getSpecific().iterator(); itr.hasNext();) {
        // Each child of a category is cast to NodeDescriptor, so child categories must themselves
        // be nodes.
        assertNodeValid((NodeDescriptor) itr.next(), thisLevelNames);
      }
    }
  }
  
  /**
   * Walks all descriptors and returns true if any unique ID was assigned or changed; each ID is
   * derived from the descriptor's own name through AssetTypeManager.setUniqueID.
   */
  static boolean manageXMIIds(Resource res, ClassificationSchema schema) {
    boolean changed = false;
    for (Iterator<Descriptor> iter = (Iterator) schema.getDescriptor().iterator(); iter.hasNext();) {
      final Descriptor desc = iter.next();
      if (desc instanceof NodeDescriptor) {
        changed |= manageXMIIds(res, (NodeDescriptor) desc);
      }
      else {
        changed |= com.ibm.ram.repository.core.AssetTypeManager.setUniqueID(desc, desc.getName());
      }
    }
    
    return changed;
  }
  
  /**
   * Sets the category's own ID first, then recurses through its child categories, OR-ing each
   * result into the return value.
   */
  static boolean manageXMIIds(Resource res, NodeDescriptor node) {
    boolean changed = AssetTypeManager.setUniqueID(node, node.getName());
    
    for (Iterator<NodeDescriptor> iter = (Iterator) node.getSpecific().iterator(); iter.hasNext();) {
      final NodeDescriptor child = iter.next();
      changed |= manageXMIIds(res, child);
    }
    
    return changed;
  }
  
  public void deleteClassificationSchema(IUser user, ClassificationSchema_sdo deleteSchemaSDO)
          throws FileNotFoundException {
    // Whole-schema deletion is reserved to console administrators, whatever communities the schema
    // belongs to.
    assertDelete(user);
    primDeleteClassificationSchema(deleteSchemaSDO.getURI(), user);
  }
  
  private void primDeleteClassificationSchema(String uri, IUser user) {
    if (uri == null) throw new IllegalArgumentException("Null URI not permitted.");
    
    // The delete is expressed as a change set: a new SDO carrying only the URI is added to an
    // empty root, and the instance addToRoot returns is the one marked deleted and applied.
    final RAMDataRoot root = repos.createEmptyDataRoot();
    ClassificationSchema_sdo del = SDOFactory.eINSTANCE.createClassificationSchema_sdo();
    del.setURI(uri);
    del = repos.addToRoot(root, del);
    del.delete();
    try {
      repos.applyClassificationSchemaSDOChanges(root);
      ActivityManager.getInstance().recordActivity(125, null,
              null, user, Long.MIN_VALUE, uri, null);
    } catch (IRepositoryAccess.CollisionDetectedException cde) {
      // A collision is logged and not rethrown, so callers see no failure in that case.
      LOGGER.warn("This shouldn't occur.", cde); // should never occur
    }
  }
  
  public void deleteCommunityClassificationSchema(IUser user,
          ClassificationSchema_sdo deleteSchemaSDO,
          ResourceGroup community) throws IRepositoryAccess.CollisionDetectedException {
    // Requires administrator rights on the community up front; console administrators also pass
    // here because global authority is checked below only to widen what may be removed.
    assertDelete(user, community);
    
    final ClassificationSchema_sdo schemaToUpdate;
    try {
      schemaToUpdate = repos.getClassificationSchema(deleteSchemaSDO.getURI());
    } catch (FileNotFoundException fnf) {
      // A schema that no longer exists is treated as already deleted and the call returns quietly.
      return; // already gone 
    }

    final boolean globalAuthority = canDelete(user);
    // Only the relationship with this community matters. If there is none, the loop ends without
    // changing anything.
    for (Iterator<ClassificationSchemaCommunity> itr = schemaToUpdate.getCommunities().iterator();
      itr.hasNext();) {
      final ClassificationSchemaCommunity comrel = itr.next();
      if (comrel.getCommunity().getId() == community.getId()) {
        // A community administrator may remove only an UPDATE relationship; a console
        // administrator may also remove a READ one. Otherwise the entitlement exception below is
        // thrown.
        if (globalAuthority || comrel.getAccess() == ClassificationSchemaCommunityAccess.UPDATE_LITERAL) {
          // A private schema whose only relationship is this community is deleted outright, since
          // dropping its last relationship would leave a private schema with no community.
          if (primWillClassificationSchemaBeDeleted(schemaToUpdate, community)) {
            primDeleteClassificationSchema(schemaToUpdate.getURI(), user);
          }
          else {
            // The stored root is deep-copied with its references and the relationship is deleted
            // in the copy, giving an SDO that lists every community except this one. The copy must
            // include the whole root so copier.get can map the relationship and schema to their
            // copies.
            final EcoreUtil.Copier copier = new EcoreUtil.Copier();
            copier.copy(schemaToUpdate.eContainer());
            copier.copyReferences();
            // this deletes the comrel from the copied root 
            ((DataObject) copier.get(comrel)).delete();
            final ClassificationSchema_sdo schemaChanges = 
              (ClassificationSchema_sdo) copier.get(schemaToUpdate);
            // the schema itself is unchanged; carry over the caller's collisionCount
            schemaChanges.setCollisionCount(deleteSchemaSDO.getCollisionCount());
            try {
              // Passing the stored schema and the global flag true makes the relationship sync in
              // primUpdateSchema delete the missing relationship; a null schema means contents are
              // left alone unless the name differs.
              primUpdateSchema(schemaChanges, null, schemaToUpdate, true, user);
            } catch (FileNotFoundException fnfe) {
              // rather than fail, do nothing.
            }
          }
          
          // Only the first matching relationship is handled.
          break;
        }
        throw new RAMEntitlementException(user, community, Entitlement.ADMIN_LITERAL);
      }
    }
  }
  
  /**
   * True only for a PRIVATE schema with exactly one relationship, and that relationship's
   * community id equals this community's id; for example, a private schema shared by two
   * communities is never deleted by removing one of them.
   */
  private boolean primWillClassificationSchemaBeDeleted(ClassificationSchema_sdo deleteSchemaSDO,
          ResourceGroup community) {
    // Detect private classification. If only one relationship, it must be with the community
    if (deleteSchemaSDO.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL &&
            deleteSchemaSDO.getCommunities().size() == 1) {
      ClassificationSchemaCommunity comrel = (ClassificationSchemaCommunity)
              deleteSchemaSDO.getCommunities().get(0);
      if (comrel.getCommunityId() == community.getId()) return true;
    }
    return false;
  }
  
  /**
   * Checks against the stored schema, not the caller's copy; a schema that cannot be found reports
   * false.
   */
  public boolean willClassificationSchemaBeDeleted(ClassificationSchema_sdo deleteSchemaSDO,
          ResourceGroup community) {
    try {
      return primWillClassificationSchemaBeDeleted(getRepositoryAccess().
              getClassificationSchema(deleteSchemaSDO.getURI()), community);
    } catch (FileNotFoundException fnf) {
      return false;
    }
  }
  
  /**
   * Looks up library entries of the classification type by the schema's URI.
   */
  public Collection<IRepositoryAccess.LibraryAsset> getLibraryAsset(ClassificationSchema_sdo schemaSDO) {
    return getRepositoryAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.classification, schemaSDO.getURI());
  }
  
  public ClassificationSchema_sdo getSchemaAndContents(String uri, RequestStatus rqStatus)
          throws IRepositoryAccess.CollisionDetectedException, FileNotFoundException {
    // One retry: the first collision decrements tryit to 1 and loops, and a second collision
    // decrements it to 0 and is rethrown.
    int tryit = 2;
    do {
      try {
        final ClassificationSchema_sdo sdo = getSchemaSDO(uri);
        // Schema contents are loaded only when the request status decides, from the last-modified
        // time and ETag, that the client needs fresh content; otherwise the SDO is returned
        // without them.
        if (rqStatus.shouldUpdateContent(sdo.getLastModified(), encodeETag(sdo))) {
          sdo.setSchema(getSchema(sdo));
        }
        return sdo;
      } catch (IRepositoryAccess.CollisionDetectedException cde) {
        if (--tryit > 0) continue; /* do it twice.*/
        throw cde;
      }
    } while (true);
  }
  
  /** should never return null. */
  public static String encodeETag(ClassificationSchema_sdo sdo) {
    // The ETag is the collision count as four big-endian bytes in Base64; for example, a count of
    // 1 is bytes 00 00 00 01, which encode as "AAAAAQ==".
    final int collisionCount = sdo.getCollisionCount();
    try {
      ByteBuffer bf = ByteBuffer.allocate(4);
      bf.putInt(collisionCount);
      final JdkNeutralBase64Encoder encoder = JdkNeutralBase64Encoder.newEncoder();
      return encoder.encode(bf.array());
              
    } catch (IllegalArgumentException e) {
      LOGGER.warn("Shouldn't occur", e);
    } catch (SecurityException e) {
      LOGGER.warn("Shouldn't occur", e);
    } catch (IllegalAccessException e) {
      LOGGER.warn("Shouldn't occur", e);
    } catch (InvocationTargetException e) {
      LOGGER.warn("Shouldn't occur", e);
    } catch (ClassNotFoundException e) {
      LOGGER.warn("Shouldn't occur", e);
    } catch (InstantiationException e) {
      LOGGER.warn("Shouldn't occur", e);
    } catch (NoSuchMethodException e) {
      LOGGER.warn("Shouldn't occur", e);
    }
    
    // Fallback form, the count as decimal text, so the method returns a non-null value on every
    // path.
    return String.valueOf(collisionCount);
  }
  
  /** @return -1 for any error */
  public static int decodeETag(String eTag) {
    // Empty input, a decoded length other than four bytes, and any caught exception all produce
    // -1.
    if (!UtilitiesCommon.isEmptyString(eTag)) {
      try {
        final JdkNeutralBase64Decoder decoder = JdkNeutralBase64Decoder.newDecoder();
        final byte[] buf = decoder.decodeBuffer(eTag);
        if (buf.length != 4) return -1;
        ByteBuffer bbuf = ByteBuffer.wrap(buf);
        // Reads the four bytes back as a big-endian int, reversing encodeETag; for example,
        // "AAAAAQ==" decodes to 1.
        return bbuf.getInt();
        
      } catch (SecurityException e) {
        LOGGER.warn("Shouldn't occur", e);
        return -1;
      } catch (IllegalAccessException e) {
        LOGGER.warn("Shouldn't occur", e);
        return -1;
      } catch (InvocationTargetException e) {
        LOGGER.warn("Shouldn't occur", e);
        return -1;
      } catch (ClassNotFoundException e) {
        LOGGER.warn("Shouldn't occur", e);
        return -1;
      } catch (InstantiationException e) {
        LOGGER.warn("Shouldn't occur", e);
        return -1;
      } catch (NoSuchMethodException e) {
        LOGGER.warn("Shouldn't occur", e);
        return -1;
      }
    }
    return -1;
  }
}
